package com.altara.genshang.bean.im;

/**
 * A row of the conversation list.
 */
public abstract class Conversation {

    /**
     * The peer's id. name starts as this id, and subclasses may replace it.
     */
    protected String identify;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public abstract String getAvatar();

    public abstract String getLastMessageSummary();

    /**
     * In seconds; 0 when there is no message.
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();
}
