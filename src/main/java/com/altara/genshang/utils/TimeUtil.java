package com.altara.genshang.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time of a conversation's last message as the list shows it.
 */
public class TimeUtil {

    /**
     * Today "HH:mm", yesterday "昨天", this year "MM-dd", else "yyyy-MM-dd"; 0 is no time.
     */
    public static String getTimeStr(long timeStamp) {
        // The timestamp is in seconds; 0 means no message time.
        if (timeStamp == 0) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        // Seconds to milliseconds, e.g. 1,500 s becomes 1,500,000 ms.
        then.setTimeInMillis(timeStamp * 1000);
        Calendar now = Calendar.getInstance();
        Date date = then.getTime();
        // The year is compared first, so DAY_OF_YEAR is only subtracted within one year. A message
        // from the last day of the previous year shows its full date, not "昨天".
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        // A negative difference (a future time) falls through to "MM-dd".
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        if (days == 1) {
            return "昨天";
        }
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
    }
}
