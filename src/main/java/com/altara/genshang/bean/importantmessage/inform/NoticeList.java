package com.altara.genshang.bean.importantmessage.inform;

import java.util.List;

/**
 * Reply of getNoticeList / getGatherList.
 */
public class NoticeList {

    private int retCode;
    private int isOperable;
    private int adminStatus;
    private int roleStatus;
    private int teamStatus;
    private List<NoticeEntity> noticeList;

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

    public List<NoticeEntity> getNoticeList() {
        return noticeList;
    }
}
