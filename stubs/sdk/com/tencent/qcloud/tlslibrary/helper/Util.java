// Stand-in for Util of the Tencent TLS demo library (tlslibrary.helper).
package com.tencent.qcloud.tlslibrary.helper;

import android.content.Context;
import android.widget.Toast;

public class Util {
    /** "+86", "13800000000" -> "86-13800000000": the account name of a phone number. */
    public static String getWellFormatMobile(String countryCode, String phoneNumber) {
        return digits(countryCode) + "-" + phoneNumber.trim();
    }

    /** Mainland China (86): 11 digits starting with 1; elsewhere 4 to 15 digits. */
    public static boolean validPhoneNumber(String countryCode, String phoneNumber) {
        String cc = digits(countryCode);
        if (cc.isEmpty() || phoneNumber == null) {
            return false;
        }
        return cc.equals("86") ? phoneNumber.matches("1\\d{10}") : phoneNumber.matches("\\d{4,15}");
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }
}
