package com.altara.genshang.bean.importantmessage.notic;

import java.util.List;

/**
 * Reply of getAnnouncementList.
 */
public class AnnouncementList {

    private int retCode;
    private int isOperable;
    private int adminStatus;
    private int roleStatus;
    private int teamStatus;
    private List<AnnouncementEntity> announcementList;

    public int getRetCode() {
        return retCode;
    }

    public int getIsOperable() {
        return isOperable;
    }

    public int getAdminStatus() {
        return adminStatus;
    }

    public int getRoleStatus() {
        return roleStatus;
    }

    public int getTeamStatus() {
        return teamStatus;
    }

    public List<AnnouncementEntity> getAnnouncementList() {
        return announcementList;
    }
}
