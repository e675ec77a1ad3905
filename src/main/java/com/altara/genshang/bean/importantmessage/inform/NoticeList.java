/*
 * Reply of the notice or gather list, which adds an operable flag and the cards to the team status
 * fields inherited from TeamStatus.
 */
package com.altara.genshang.bean.importantmessage.inform;

import com.altara.genshang.bean.TeamStatus;

import java.util.List;

/**
 * Reply of getNoticeList / getGatherList.
 */
public class NoticeList extends TeamStatus {

    private int isOperable;
    private List<NoticeEntity> noticeList;

    public int getIsOperable() {
        return isOperable;
    }

    public List<NoticeEntity> getNoticeList() {
        return noticeList;
    }
}
