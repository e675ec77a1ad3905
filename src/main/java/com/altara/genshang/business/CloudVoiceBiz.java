/*
 * Fetches a voice file through the cloud Downloader and reports the local path, or a failure, to
 * an OnNetLinListener. Separately, playback takes bytes from a RecorderUtil built from the given
 * url, writes them to a temp audio file, and streams that file into the shared MediaUtil player.
 * It then starts the ImageView's frame animation and registers a stop listener that halts it and
 * shows a fixed frame. Every animation change is posted to the UI thread through the Activity.
 */
package com.altara.genshang.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.tencent.download.Downloader;
import com.tencent.download.core.DownloadResult;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.FileUtil;
import com.altara.genshang.utils.MediaUtil;
import com.altara.genshang.utils.RecorderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CloudVoiceBiz {

    private Downloader mDownloader;

    RecorderUtil recorderUtil;

    public void callNetCloudDownloadVoice(Context context, String url_yuyin, final OnNetLinListener onNetLinListener) {
        // Each call builds a new Downloader and overwrites this field, so only the latest one is
        // kept.
        mDownloader = new Downloader(context, RXApiConstants.getCloudid(), "voiceFileId");
        mDownloader.download(url_yuyin, new Downloader.DownloadListener() {
            @Override
            public void onDownloadSucceed(String nUrl, DownloadResult nResult) {
                Log.d("","");
                // The listener receives the path where the result was saved locally.
                onNetLinListener.netSuccess(nResult.getPath());
            }

            @Override
            public void onDownloadProgress(String nUrl, long nTotal, float nProgress) {
                // Progress arrives as a fraction; for example 0.456 becomes 45.6 and the cast
                // truncates it to 45.
                float process = nProgress * 100;
                long percent = (int) process;
            }

            @Override
            public void onDownloadFailed(String nUrl, DownloadResult nResult) {
                onNetLinListener.netFailed();

            }

            @Override
            public void onDownloadCanceled(String nUrl) {
                // A cancelled download goes to the same failure callback as an error, so the
                // listener cannot tell them apart.
                onNetLinListener.netFailed();

            }
        });
    }

    public void playVoice(final Activity mContext, String url_yuyin, final ImageView iv_yuyin) {
        // Overwrites the recorderUtil field on every play call.
        recorderUtil = new RecorderUtil(url_yuyin, "");
        byte[] data = recorderUtil.getDate();
        try {
            final File infile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
            FileOutputStream outfile;
            outfile = new FileOutputStream(infile);
            try {
                // 保存文件
                outfile.write(data);
            } finally {
                // Closing in finally releases the file even if the write throws, before the same
                // file is reopened for reading below.
                outfile.close();
            }

            FileInputStream inputStream = new FileInputStream(infile);
            MediaUtil.getInstance().play(inputStream);
            play(mContext, iv_yuyin);
            // The listener is set on the shared MediaUtil instance, so it replaces whatever
            // listener was there and ties the stop animation to this ImageView.
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    CloudVoiceBiz.this.stop(mContext, iv_yuyin);
                }
            });

        } catch (IOException e) {
        }
    }

    private static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            // The cast keeps only the low 32 bits; a 3 GB length no longer equals longlength, so
            // the check throws instead of allocating a wrong-sized array.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            // readFully throws if the file turns out shorter than the length read above.
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }

    private void play(Activity mContext, final ImageView iv_yuyin) {
        // Posting to the UI thread means this can be called from any thread without touching the
        // view off it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // instanceof is false for a null background or any other drawable type, so the
                // call then does nothing.
                if (iv_yuyin.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) iv_yuyin.getBackground();
                    animation.start();
                }
            }
        });
    }

    private void stop(Activity mContext, final ImageView iv_yuyin) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iv_yuyin.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) iv_yuyin.getBackground();
                    animation.stop();
                    // After stopping, jumps to frame index 2, the third frame, as the resting
                    // image.
                    animation.selectDrawable(2);
                }
            }
        });
    }
}
