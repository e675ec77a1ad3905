/*
 * Read-only holder for the getTrafficInfo reply: a status code and the traffic text.
 */
package com.altara.genshang.bean.importantmessage.inform;

/**
 * Reply of getTrafficInfo.
 */
public class TrafficInfo {

    private int retCode;
    private String traffic;

    public int getRetCode() {
        return retCode;
    }

    public String getTraffic() {
        return traffic;
    }
}
