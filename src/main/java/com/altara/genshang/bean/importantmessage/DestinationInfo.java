/*
 * Read-only holder for the getDestinationInfo reply: a status code, the time zone of the current
 * destination and the list of destination time zones, each exposed only through a getter.
 */
package com.altara.genshang.bean.importantmessage;

import java.util.List;

/**
 * Reply of getDestinationInfo; retCode 7 = no trip.
 */
public class DestinationInfo {

    private int retCode;
    private TimeZoneInfo currentTimeZone;
    private List<TimeZoneInfo> timeZoneInfoList;

    public int getRetCode() {
        return retCode;
    }

    public TimeZoneInfo getCurrentTimeZone() {
        return currentTimeZone;
    }

    public List<TimeZoneInfo> getTimeZoneInfoList() {
        return timeZoneInfoList;
    }
}
