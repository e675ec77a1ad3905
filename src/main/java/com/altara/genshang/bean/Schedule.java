package com.altara.genshang.bean;

import java.io.Serializable;

/**
 * A team's schedule (getSchedule); travels in an Intent.
 */
public class Schedule implements Serializable {

    /**
     * ScheduleInfo must stay Serializable too, or putting a Schedule into an Intent fails.
     */
    private ScheduleInfo scheduleInfo;

    public ScheduleInfo getScheduleInfo() {
        return scheduleInfo;
    }
}
