package com.altara.genshang.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.altara.genshang.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Records a voice clip into one file and reads it back.
 */
public class RecorderUtil {

    private final String filePath;
    private MediaRecorder recorder;
    private long startTime;
    /**
     * Length of the last recording in seconds.
     */
    public long timeInterval;

    /**
     * A recording kept under the given file name in the app's cache folder.
     */
    public RecorderUtil(String fileName) {
        // The trailing separator is needed because folder and name are joined as plain strings.
        this(fileName, MyApplication.getContext().getCacheDir().getPath() + File.separator);
    }

    /**
     * A clip at folder + name; an empty folder takes the name as the whole path.
     */
    public RecorderUtil(String name, String folder) {
        filePath = folder + name;
    }

    public MediaRecorder startRecording() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        recorder.prepare();
        recorder.start();
        // Taken after start, so prepare time is not counted in the length.
        startTime = SystemClock.elapsedRealtime();
        return recorder;
    }

    public void stopRecording() {
        // With no recording running there is nothing to stop, and timeInterval keeps its last
        // value.
        if (recorder == null) {
            return;
        }
        try {
            // stop can throw if it comes too soon after start; finally still frees the recorder,
            // and the length is then not updated.
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    /**
     * The clip's bytes, or null when there is none.
     */
    public byte[] getDate() {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so keep reading until the array is full or
            // the file ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file ends early, the rest stays zero and the full-size array is still
                // returned.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
