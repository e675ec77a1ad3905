/*
 * Normalizes strings that TextUtils treats as empty (null or zero-length) into an empty string or
 * a caller-given default.
 */
package com.landavex.androidtoolbox;

import android.text.TextUtils;

public class EmptyUtils {

    public static String EmptyString(String string) {
        if (TextUtils.isEmpty(string)){
            string="";
        }
        return string;
    }

    public static String EmptyString(String string, String defaultString) {
        if (TextUtils.isEmpty(string)){
            string = defaultString;
        }
        return string;
    }
}
