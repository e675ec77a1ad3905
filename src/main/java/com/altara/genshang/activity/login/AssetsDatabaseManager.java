/*
 * Keeps one manager per application context and, for each database name, one open read-only
 * SQLiteDatabase copied from the asset of that name. getDatabase reuses a cached database while it
 * is open; otherwise it copies the asset into the app's database folder if that file does not
 * exist yet, then opens and caches the database.
 */
package com.altara.genshang.activity.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the databases shipped in assets: each is copied once into the app's database folder.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager manager;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AssetsDatabaseManager getManager(Context context) {
        // A different application context replaces the manager and its cache.
        if (manager == null || manager.context != context.getApplicationContext()) {
            manager = new AssetsDatabaseManager(context);
        }
        return manager;
    }

    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        // An existing file is opened as it is, without being compared to the asset.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A partial copy is deleted so that the next call copies again instead of opening
                // it.
                file.delete();
                throw new IllegalStateException("cannot copy " + name, e);
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(name, db);
        return db;
    }
}
