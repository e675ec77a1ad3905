/*
 * A reply to a notice or gather that serves both as a request body and as a list row. noticeId and
 * teamId can only be set, while name, photo and reply text can be set and read. createTime has
 * only a getter, so it cannot be filled in here.
 */
package com.altara.genshang.bean.importantmessage.inform;

/**
 * A reply to a notice or gather (also the body of replyNotice / replyGather).
 */
public class NoticeReplyEntity {

    private String noticeId;
    private String teamId;
    private String memberName;
    private String photoUrl;
    private String reply;
    private String createTime;

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCreateTime() {
        return createTime;
    }
}
