// Stand-in for UploadManager of the Tencent COS upload SDK (the cloud store is a local folder).
package com.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a task's file into the store folder (system property genshang.cos.dir, default
 * java.io.tmpdir/genshang-cos) as bucket/destPath, on a background thread; the listener hears
 * back on the main thread with the file's "cos://bucket/destPath" URL.
 */
public class UploadManager {
    public static final int ERR_NO_FILE = -1;
    public static final int ERR_NO_AUTH = -2;
    public static final int ERR_IO = -3;

    /**
     * All four arguments are ignored in this stub, while the COS SDK keeps the app id and file
     * type to address its uploads.
     */
    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
    }

    /** The store folder shared with Downloader. */
    public static File storeDir() {
        return new File(System.getProperty("genshang.cos.dir",
                new File(System.getProperty("java.io.tmpdir"), "genshang-cos").getPath()));
    }

    public boolean upload(ITask task) {
        if (!(task instanceof FileUploadTask)) {
            return false;
        }
        FileUploadTask t = (FileUploadTask) task;
        IUploadTaskListener l = t.getListener();
        new Thread(() -> {
            File src = new File(t.getSrcFilePath());
            String name = t.getBucket() + "/" + t.getDestFilePath().replaceFirst("^/+", "");
            // This stub checks only that a signature is present, while the COS service verifies
            // the signature and rejects a bad one.
            if (t.getAuth() == null || t.getAuth().isEmpty()) {
                fail(l, ERR_NO_AUTH, "no signature");
            } else if (!src.isFile()) {
                fail(l, ERR_NO_FILE, "file not found: " + src);
            } else {
                try {
                    File dest = new File(storeDir(), name);
                    dest.getParentFile().mkdirs();
                    Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    FileInfo info = new FileInfo();
                    info.url = "cos://" + name;
                    long size = dest.length();
                    main(() -> {
                        l.onUploadStateChange(ITask.TaskState.SENDING);
                        l.onUploadProgress(size, size);
                        l.onUploadStateChange(ITask.TaskState.SUCCEED);
                        l.onUploadSucceed(info);
                    });
                } catch (IOException e) {
                    fail(l, ERR_IO, e.toString());
                }
            }
        }, "cos-upload").start();
        return true;
    }

    private static void fail(IUploadTaskListener l, int code, String msg) {
        main(() -> {
            l.onUploadStateChange(ITask.TaskState.FAILED);
            l.onUploadFailed(code, msg);
        });
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
