/*
 * Two static helpers: one reads the status bar height from the platform's own dimension resource,
 * the other sets the window's status bar colour.
 */
package com.altara.genshang.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The status bar's height and colour.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A lookup that finds no such resource returns id 0, and then the height is reported as 0
        // rather than failing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API level 21.
        activity.getWindow().setStatusBarColor(color);
    }
}
