package com.altara.genshang.bean.group;

import java.util.List;

/**
 * Reply of getUnreadAndUnconfirmedCount: one Information per kind asked for, and the total.
 */
public class UnreadAndUnconfirmedCount {

    private int retCode;
    private int total;
    /**
     * One entry per kind asked for. total is sent by the server, not summed here.
     */
    private List<Information> info;

    public int getRetCode() {
        return retCode;
    }

    public int getTotal() {
        return total;
    }

    public List<Information> getInfo() {
        return info;
    }
}
