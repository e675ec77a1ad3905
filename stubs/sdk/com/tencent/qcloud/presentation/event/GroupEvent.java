// Stand-in for GroupEvent of the Tencent IM demo's presentation module.
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/** Hands the group tips elements (join, quit, ...) of new messages to its observers. */
public class GroupEvent extends Observable implements TIMMessageListener {
    private static final GroupEvent INSTANCE = new GroupEvent();

    public static GroupEvent getInstance() {
        return INSTANCE;
    }

    /** Starts listening for group events (once). */
    public void init() {
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() == TIMElemType.GroupTips) {
                    setChanged();
                    notifyObservers(elem);
                }
            }
        }
        return false;
    }
}
