package com.altara.genshang.bean.im;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;

/**
 * The chat message for an IM message, by its first element; null for kinds the chat does not show.
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        // Only the first element decides the kind, and later elements are ignored.
        TIMElem elem = message.getElement(0);
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            default:
                // Every other kind gives null, so callers must skip null results.
                return null;
        }
    }
}
