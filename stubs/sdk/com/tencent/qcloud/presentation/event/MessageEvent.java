// Stand-in for MessageEvent of the Tencent IM demo's presentation module.
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/** Hands every new message to its observers (notifyObservers(TIMMessage)), on the main thread. */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static final MessageEvent INSTANCE = new MessageEvent();

    /** Also registers the event as an IM message listener (once). */
    public static MessageEvent getInstance() {
        TIMManager.getInstance().addMessageListener(INSTANCE);
        return INSTANCE;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            setChanged();
            notifyObservers(msg);
        }
        return false;
    }
}
