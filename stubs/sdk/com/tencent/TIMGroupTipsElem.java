// Stand-in for the Tencent IM SDK's TIMGroupTipsElem.
package com.tencent;

/** A group event notice (someone joined, quit, ...) carried as a message element. */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;

    public TIMGroupTipsElem(TIMGroupTipsType tipsType) {
        this.tipsType = tipsType;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
