/*
 * Serializable holder for one destination's name as received, exposed only through its getter.
 */
package com.altara.genshang.bean.importantmessage;

import java.io.Serializable;

/**
 * A destination's time zone.
 */
public class TimeZoneInfo implements Serializable {

    private String destination;

    public String getDestination() {
        return destination;
    }
}
