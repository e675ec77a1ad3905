/*
 * Formats second-based Unix timestamps as month, day and time text, and tests whether two
 * second-based times are more than five minutes apart.
 */
package com.altara.genshang.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateHelper {

    //300秒间隔/5分钟
    public static final long DIS_INTERVAL = 300;

    public static String GetStringFormat(long timestamp){
        SimpleDateFormat df = new SimpleDateFormat("MM月dd HH:mm");
        // The input is in seconds, so it is scaled to milliseconds first; for example, 1000
        // becomes 1,000,000 ms.
        java.sql.Date date = new java.sql.Date(timestamp * 1000L);
        return df.format(date);
    }

    public static boolean LongInterval(long now, long last){

        long interval = now - last;

        // Exactly 300 seconds apart returns false.
        return interval > DIS_INTERVAL;

    }

}
