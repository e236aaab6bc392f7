/*
 * Holds one lazily created MediaPlayer, so playing a raw resource or a URL first releases any
 * earlier player. Each player releases itself through stop() when its sound completes, which lets
 * isPlaying() be a plain null check.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * One shared player: a new play() stops what was playing.
 */
public class AudioPlayUtils {
    private static AudioPlayUtils instance;
    private MediaPlayer mPlayer;

    private AudioPlayUtils() {
    }

    public static synchronized AudioPlayUtils getInstance() {
        if (instance == null) {
            instance = new AudioPlayUtils();
        }
        return instance;
    }

    /**
     * Plays a raw resource once.
     */
    public void play(Context context, int rawRes) {
        // Releasing first keeps at most one player alive and cuts off the previous sound.
        stop();
        mPlayer = MediaPlayer.create(context, rawRes);
        // MediaPlayer.create returns null when the resource cannot be prepared; nothing plays and
        // mPlayer stays null.
        if (mPlayer == null) {
            return;
        }
        mPlayer.setOnCompletionListener(mp -> stop());
        mPlayer.start();
    }

    /**
     * Streams an audio URL once it is prepared.
     */
    public void play(String url) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mPlayer.setDataSource(url);
            // prepareAsync returns at once; playback starts later from this prepared callback.
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            mPlayer.setOnCompletionListener(mp -> stop());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad URL or state releases the half-built player.
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * True from play() until the sound ends or stop() is called.
     */
    public boolean isPlaying() {
        return mPlayer != null;
    }
}
