/*
 * Read-only holder for the reply list of a notice or gather: a status code, an operable flag and
 * the replies themselves.
 */
package com.altara.genshang.bean.importantmessage.inform;

import java.util.List;

/**
 * Reply of getNoticeReplyList / getGatherReplyList.
 */
public class NoticeReplyList {

    private int retCode;
    private int isOperable;
    private List<NoticeReplyEntity> noticeReplyList;

    public int getRetCode() {
        return retCode;
    }

    public int getIsOperable() {
        return isOperable;
    }

    public List<NoticeReplyEntity> getNoticeReplyList() {
        return noticeReplyList;
    }
}
