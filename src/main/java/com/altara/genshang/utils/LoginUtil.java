/*
 * Decides whether the user must log in again, using the identifier and token timing held in the
 * application's stored data.
 */
package com.altara.genshang.utils;

import android.text.TextUtils;

import com.altara.genshang.MyApplication;

import java.sql.Timestamp;

public class LoginUtil {

    private LoginUtil(){}


    public static boolean needLogin(){
        boolean needlogin = false;
        String identifier = MyApplication.getInstance().getImdata().getIdentifier();
        long timestamp_token = MyApplication.getInstance().getImdata().getTimestamp_token();
        long expires_in = MyApplication.getInstance().getImdata().getExpires_in();
        // An empty or null identifier forces login whatever the token values are.
        if (TextUtils.isEmpty(identifier)) {
            needlogin = true;
        } else {
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            long unixTime = ts.getTime(); //java 中获取10位时间戳需/1000L
            // Expired once now ≥ timestamp_token + expires_in×1000, so timestamp_token is in
            // milliseconds and expires_in in seconds; for example, token 1,000,000 with expires_in
            // 60 expires at 1,060,000.
            if ((unixTime - timestamp_token -(expires_in * 1000)) >= 0) {
                needlogin = true;
            }
        }
        return needlogin;
    }
}
