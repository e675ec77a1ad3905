package com.altara.genshang.base;

import android.app.Activity;

/**
 * A plain full-screen activity without the app's title bar.
 */
public class MyBaseActivity extends Activity {
}
