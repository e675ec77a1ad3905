// Stand-in for the Tencent IM SDK's TIMMessage.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** A message: its elements, and once sent or received, its conversation, sender, time and id. */
public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();

    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;
    private boolean self;
    private long timestamp;
    private String msgId = "";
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

    public void setSender(String sender) {
        this.sender = sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    void stored(TIMConversation conversation, boolean self) {
        this.conversation = conversation;
        this.self = self;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.msgId = "msg-" + SEQ.incrementAndGet();
    }
}
