/*
 * Caches the screen density and the shorter screen side in init, then converts dp to px and hides
 * or toggles the soft keyboard. Call init before using dip2px or screenMin; until then density is
 * 1 and screenMin is 0.
 */
package com.altara.genshang.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes and the soft keyboard.
 */
public class DisplayUtil {

    /**
     * The smaller side of the screen in px; voice bubbles are sized from it.
     */
    public static int screenMin;
    /**
     * Defaults to 1, so before init dip2px returns the dp value rounded.
     */
    private static float density = 1f;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        // Taking the minimum gives the same value in portrait and landscape.
        screenMin = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static void closeSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void doToggleSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, opening it if hidden and closing it if shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
