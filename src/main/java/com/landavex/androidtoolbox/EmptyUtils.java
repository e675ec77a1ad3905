package com.landavex.androidtoolbox;

import android.text.TextUtils;

public class EmptyUtils {

    public static String EmptyString(String string) {
        if (TextUtils.isEmpty(string)){
            string="";
        }
        return string;
    }

    public static String EmptyString(String string, String temp) {
        if (TextUtils.isEmpty(string)){
            string = temp;
        }
        return string;
    }
}
