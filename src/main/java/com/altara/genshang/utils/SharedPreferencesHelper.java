/*
 * Keeps one helper bound to the application context and one private preferences file. saveData
 * picks the typed putter from the runtime class of the value, and getData picks the typed getter
 * from the runtime class of the default. A value must therefore be read back with a default of the
 * same type it was saved as. Any other value is stored as its toString text.
 */
package com.altara.genshang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings. getData answers the same type as its default.
 */
public class SharedPreferencesHelper {

    /**
     * The shared instance, rebuilt whenever a call brings a different application context.
     */
    private static SharedPreferencesHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // Holding the application context rather than the caller's keeps the static instance from
        // holding on to an activity.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("com.altara.genshang.data", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        // Calls from different activities of one app share the same application context, so they
        // reuse this instance; a new one is built only on the first call or when that context
        // differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public void saveData(String key, Object data) {
        SharedPreferences.Editor editor = preferences.edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            // Strings, doubles and any other objects are stored as their toString text, and null
            // is passed on as a null string.
            editor.putString(key, data == null ? null : data.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getData right after sees the new value.
        editor.apply();
    }

    public Object getData(String key, Object defValue) {
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        }
        // Any default that is none of the four boxed types must be a String or null, or the cast
        // fails; for example, getData("k", 1.5d) throws ClassCastException.
        return preferences.getString(key, (String) defValue);
    }
}
