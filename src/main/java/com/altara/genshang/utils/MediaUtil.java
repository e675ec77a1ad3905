/*
 * Singleton player that keeps at most one MediaPlayer alive. play stops and releases the current
 * player, then plays the stream's file descriptor. stop releases it and notifies the listener when
 * a clip ends, fails or is replaced.
 */
package com.altara.genshang.utils;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one voice clip at a time; the listener hears when it stops.
 */
public class MediaUtil {

    private static final MediaUtil instance = new MediaUtil();
    private MediaPlayer player;
    private EventListener eventListener;

    public static MediaUtil getInstance() {
        return instance;
    }

    public void play(FileInputStream inputStream) {
        // Stopping first means the listener hears onStop for the replaced clip before the new one
        // starts.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // On a bad source or state the player is released and the listener still hears that
            // playback ended.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            // Fires only when a player existed, so calling stop twice notifies once.
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onStop();
    }
}
