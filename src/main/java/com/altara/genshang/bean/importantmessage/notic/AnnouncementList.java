/*
 * Reply of the announcement list: the inherited TeamStatus fields, an operable flag and the
 * announcements, all read only through getters.
 */
package com.altara.genshang.bean.importantmessage.notic;

import com.altara.genshang.bean.TeamStatus;

import java.util.List;

/**
 * Reply of getAnnouncementList.
 */
public class AnnouncementList extends TeamStatus {

    private int isOperable;
    private List<AnnouncementEntity> announcementList;

    public int getIsOperable() {
        return isOperable;
    }

    public List<AnnouncementEntity> getAnnouncementList() {
        return announcementList;
    }
}
