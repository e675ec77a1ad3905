/*
 * Read-only holder for the getInformationList reply, which pairs the newest notice, gather and
 * announcement with a count for each kind. Notices and gathers share the NoticeEntity type, while
 * the announcement has its own.
 */
package com.altara.genshang.bean.importantmessage;

import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementEntity;

/**
 * Reply of getInformationList: the latest notice, gather and announcement with their counts.
 */
public class InformationResponse {

    private NoticeEntity notice;
    private NoticeEntity gather;
    private AnnouncementEntity announcement;
    /**
     * Each count sits beside the single item of the same kind, so the item is one entry while the
     * count covers them all.
     */
    private int noticeCount;
    private int gatherCount;
    private int annouCount;

    public NoticeEntity getNotice() {
        return notice;
    }

    public NoticeEntity getGather() {
        return gather;
    }

    public AnnouncementEntity getAnnouncement() {
        return announcement;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getGatherCount() {
        return gatherCount;
    }

    public int getAnnouCount() {
        return annouCount;
    }
}
