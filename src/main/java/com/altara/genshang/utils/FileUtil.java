/*
 * Works on files in the app's cache folder, reached through MyApplication's context. It builds
 * their paths, checks whether one exists, writes one from bytes and creates uniquely named temp
 * files.
 */
package com.altara.genshang.utils;

import com.altara.genshang.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Temporary files and the cache of downloaded images, kept in the app's cache folder.
 */
public class FileUtil {

    public enum FileType {
        AUDIO
    }

    public static File getTempFile(FileType type) throws IOException {
        // AUDIO gets ".amr"; any other type passes null, for which createTempFile uses ".tmp".
        return File.createTempFile("tmp", type == FileType.AUDIO ? ".amr" : null,
                MyApplication.getContext().getCacheDir());
    }

    public static String getCacheFilePath(String fileName) {
        return MyApplication.getContext().getCacheDir().getPath() + File.separator + fileName;
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    public static void createFile(byte[] data, String fileName) {
        // Overwrites any file with the same name in the cache folder.
        try (FileOutputStream out = new FileOutputStream(getCacheFilePath(fileName))) {
            out.write(data);
        } catch (IOException e) {
            // On a write error the partial file is deleted, so isCacheFileExist will not report
            // it.
            new File(getCacheFilePath(fileName)).delete();
        }
    }
}
