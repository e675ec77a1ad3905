// Stand-in for the push service's client registration: the device registers once and keeps its id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    private static final String PREFS = "mipush";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Unlike MiPush, which registers online and reports the id later, this stub makes the id
        // at once.
        if (prefs.getString("regid", null) == null) {
            prefs.edit().putString("regid", appId + "-" + UUID.randomUUID()).apply();
        }
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regid", null);
    }
}
