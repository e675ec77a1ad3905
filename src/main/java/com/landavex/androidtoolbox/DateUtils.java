package com.landavex.androidtoolbox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text.
 */
public class DateUtils {

    /**
     * Epoch milliseconds as text in the given pattern.
     */
    public static String date2String(long millis, String pattern) {
        // A new format is made on every call because SimpleDateFormat is not thread-safe. The
        // device's default locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Text in the given pattern as a date; text that does not match gives null.
     */
    public static Date string2Date(String text, String pattern) {
        try {
            // A match at the start of the text is enough; trailing text after the date is ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
