// Stand-in for the Tencent IM SDK's TIMConversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation (a C2C peer or a group) of the logged-in user, kept in memory with its
 * messages, oldest first, and its count of unread received messages. Answers come on the main thread.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message as sent by the logged-in user, then answers it through onSuccess. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (msg == null || msg.getElementCount() == 0) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_INVALID, "message has no element"));
            return;
        }
        synchronized (this) {
            msg.setSender(me);
            msg.stored(this, true);
            messages.add(msg);
        }
        TIMManager.post(() -> cb.onSuccess(msg));
    }

    synchronized void receive(TIMMessage msg) {
        msg.stored(this, false);
        messages.add(msg);
        unread++;
    }

    /**
     * Answers up to count messages, newest first, starting with the one just older than last
     * (or with the newest when last is null or not in this conversation).
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            int i = last == null ? -1 : messages.indexOf(last);
            for (i = (i < 0 ? messages.size() : i) - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        TIMManager.post(() -> cb.onSuccess(page));
    }

    /** The newest count messages, newest first, read at once from the local store. */
    public synchronized List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        return page;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    public synchronized void setReadMessage() {
        unread = 0;
    }
}
