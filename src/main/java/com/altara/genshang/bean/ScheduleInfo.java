/*
 * Read-only trip data for one team, taken from a reply; it is Serializable so it can ride inside
 * Schedule through an Intent.
 */
package com.altara.genshang.bean;

import java.io.Serializable;

/**
 * One team's trip: times are epoch milliseconds, 0 = not set.
 */
public class ScheduleInfo implements Serializable {

    private String teamId;
    private String teamName;
    private String teamNumber;
    private String startPlace;
    /**
     * Milliseconds need a long: an int tops out at 2,147,483,647, which is only about 24.8 days
     * from the epoch.
     */
    private long startDate;
    private long collectionTime;
    private String collectionPlace;
    private String flag;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamNumber() {
        return teamNumber;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getCollectionTime() {
        return collectionTime;
    }

    public String getCollectionPlace() {
        return collectionPlace;
    }

    public String getFlag() {
        return flag;
    }
}
