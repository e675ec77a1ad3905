package com.altara.genshang.bean.importantmessage.inform;

import java.util.List;

/**
 * Body of remindAgain: the notice or gather and the members to remind.
 */
public class RemindRequest {

    private String noticeId;
    /**
     * Ids of the members to remind again; write-only, sent as the body.
     */
    private List<String> memberIds;

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }
}
