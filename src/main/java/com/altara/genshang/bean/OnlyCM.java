package com.altara.genshang.bean;

/**
 * A plain reply: retCode (0 = success) and its message.
 */
public class OnlyCM {

    /**
     * Anything but 0 is a failure, and retMsg describes it.
     */
    private int retCode;
    private String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
