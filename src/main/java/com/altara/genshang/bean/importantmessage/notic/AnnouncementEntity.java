/*
 * Serializable announcement that can be set and read through its title and content. teamId can
 * only be set, while id, team name, sender and create time can only be read.
 */
package com.altara.genshang.bean.importantmessage.notic;

import java.io.Serializable;

/**
 * An announcement; createTime is epoch milliseconds as text.
 */
public class AnnouncementEntity implements Serializable {

    private String id;
    private String teamId;
    private String teamName;
    private String senderName;
    private String title;
    private String content;
    /**
     * Epoch milliseconds as text, so parse it as a long before turning it into a date.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
