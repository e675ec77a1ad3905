package com.landavex.androidtoolbox;

/**
 * Request time sent with each signed call.
 */
public class GetTimestamp {

    /**
     * The current time in seconds, as text.
     */
    public static String getTimestamp() {
        // Whole seconds, truncated: e.g. 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
