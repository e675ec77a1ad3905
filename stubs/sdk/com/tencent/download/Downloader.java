// Stand-in for Downloader of the Tencent COS download SDK (reads back what UploadManager stored).
package com.tencent.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.download.core.DownloadResult;
import com.tencent.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a "cos://bucket/path" file from the store folder into the context's cache folder
 * (download/persistenceId/), on a background thread; the listener hears back on the main thread.
 */
public class Downloader {
    private final File cacheDir;

    public interface DownloadListener {
        void onDownloadSucceed(String url, DownloadResult result);

        void onDownloadProgress(String url, long totalSize, float progress);

        void onDownloadFailed(String url, DownloadResult result);

        void onDownloadCanceled(String url);
    }

    /**
     * appId is ignored in this stub, while the COS SDK needs it to address the account's storage.
     */
    public Downloader(Context context, String appId, String persistenceId) {
        cacheDir = new File(new File(context.getCacheDir(), "download"), persistenceId);
    }

    public boolean download(String url, DownloadListener listener) {
        new Thread(() -> {
            File src = url != null && url.startsWith("cos://")
                    ? new File(UploadManager.storeDir(), url.substring("cos://".length())) : null;
            File dest = src == null ? null : new File(cacheDir, src.getName());
            boolean ok = false;
            if (src != null && src.isFile()) {
                try {
                    cacheDir.mkdirs();
                    Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    ok = true;
                } catch (IOException e) {
                    ok = false;
                }
            }
            boolean done = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (done) {
                    // Progress is reported only once, after the copy has finished, rather than
                    // while the transfer runs as in the COS SDK.
                    listener.onDownloadProgress(url, dest.length(), 1f);
                    listener.onDownloadSucceed(url, new DownloadResult(dest.getPath()));
                } else {
                    listener.onDownloadFailed(url, new DownloadResult(null));
                }
            });
        }, "cos-download").start();
        return true;
    }
}
