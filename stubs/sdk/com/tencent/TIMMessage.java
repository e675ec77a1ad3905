// Stand-in for the Tencent IM SDK's TIMMessage.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** A message: its elements, and once sent or received, its conversation, sender and time. */
public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;
    private boolean self;
    private long timestamp;
    private TIMConversation conversation;

    /** Returns 0, as the SDK does on success. */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    /** Null when the message has no element at that index. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** Seconds since the epoch at which the message was sent or received; 0 before that. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's profile; null before the message is sent or received. */
    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : TIMFriendshipManager.getInstance().profile(sender);
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void stored(TIMConversation conversation, boolean self) {
        this.conversation = conversation;
        this.self = self;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
