/*
 * Keeps one static MediaPlayer for the whole app. Each play call releases the previous player
 * before building a new one, so only one recording can be sounding. The new player prepares
 * asynchronously and starts itself once it is ready. stop halts playback but keeps the player, and
 * only release frees it.
 */
package com.telnetor.android.util;

import android.media.MediaPlayer;

/** Plays one local recording at a time. */
public class AudioPlayer {

    private static MediaPlayer player;

    public static void play(String path, MediaPlayer.OnCompletionListener onCompletion,
                            MediaPlayer.OnPreparedListener onPrepared) {
        // Frees any earlier player first, so an old recording never keeps playing next to the new
        // one.
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(onCompletion);
        // Playback cannot start until preparation finishes, so start happens here; the caller's
        // listener runs only after start.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (onPrepared != null) {
                    onPrepared.onPrepared(mp);
                }
            }
        });
        try {
            player.setDataSource(path);
            // Returns at once; the listener above does the rest when the file is ready.
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("play " + path + ": " + e);
            // After a failed setup the field is null again, so isPlaying reports false.
            release();
        }
    }

    public static boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void stop() {
        if (isPlaying()) {
            player.stop();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
