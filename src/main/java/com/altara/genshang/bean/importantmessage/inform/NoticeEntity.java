/*
 * Serializable notice or gather, read from server replies and also filled through setters. Id,
 * team name, sender, create time and the reply and confirmation counts have getters only.
 * Coordinates, firstRemind and member ids have setters only. Content, video, time, timezone,
 * location, traffic and teamId have both.
 */
package com.altara.genshang.bean.importantmessage.inform;

import java.io.Serializable;
import java.util.List;

/**
 * A notice or gather. Times are epoch milliseconds as text; videoLen is seconds as text.
 */
public class NoticeEntity implements Serializable {

    private String id;
    private String teamId;
    private String teamName;
    private String senderName;
    private String senderPhotoUrl;
    private String content;
    private String videoUrl;
    /**
     * Seconds as text, for example "15", so parse it before doing any arithmetic.
     */
    private String videoLen;
    /**
     * Epoch milliseconds as text, for example "1000" for one second past the epoch, so parse it as
     * a long before formatting.
     */
    private String createTime;
    /**
     * A separate settable time, also epoch milliseconds as text, kept apart from createTime with
     * its own timezone field beside it.
     */
    private String time;
    private String timezone;
    private String location;
    /**
     * A boxed Double, so null means no coordinate was set, whereas a primitive would default to 0.
     */
    private Double longitude;
    private Double latitude;
    private String traffic;
    /**
     * Set only; this class gives its values no meaning.
     */
    private int firstRemind;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     */
    private List<String> memberIds;
    private int replyCount;
    /**
     * Read with totalCount to show confirmed out of all, for example sureCount 3 and totalCount 10
     * reads as 3 of 10.
     */
    private int sureCount;
    private int totalCount;

    public String getId() {
        return id;
    }

    public String getTeamId() {
        return teamId;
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

    public String getSenderPhotoUrl() {
        return senderPhotoUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLen() {
        return videoLen;
    }

    public void setVideoLen(String videoLen) {
        this.videoLen = videoLen;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public void setFirstRemind(int firstRemind) {
        this.firstRemind = firstRemind;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getSureCount() {
        return sureCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
