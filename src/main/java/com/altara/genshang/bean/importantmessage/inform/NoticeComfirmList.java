/*
 * Read-only holder for the confirmation reply shared by notices and gathers, splitting members
 * into those who have not confirmed and those who have.
 */
package com.altara.genshang.bean.importantmessage.inform;

import java.util.List;

/**
 * Reply of getNoticeComfirmList / getGatherComfirmList.
 */
public class NoticeComfirmList {

    private int retCode;
    /**
     * The counts come from the reply's own fields, not from the sizes of the two lists.
     */
    private int notsureCount;
    private int sureCount;
    private List<NoticeDetailEntity> notsureList;
    private List<NoticeDetailEntity> sureList;

    public int getRetCode() {
        return retCode;
    }

    public int getNotsureCount() {
        return notsureCount;
    }

    public int getSureCount() {
        return sureCount;
    }

    public List<NoticeDetailEntity> getNotsureList() {
        return notsureList;
    }

    public List<NoticeDetailEntity> getSureList() {
        return sureList;
    }
}
