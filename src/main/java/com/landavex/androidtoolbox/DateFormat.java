/*
 * Formats a millisecond timestamp, given as a decimal string, with a caller-supplied pattern in
 * the device's default locale.
 */
package com.landavex.androidtoolbox;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormat {
    public static String format(String string, String format){
        String result = "";
        if (TextUtils.isEmpty(string)){
            return result;
        }else {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            // Text that is not a valid long makes Long.valueOf throw NumberFormatException.
            return sdf.format(Long.valueOf(string));
        }
    }
}
