/*
 * Holds at most one looping MediaPlayer on a randomly chosen track, shared through one instance
 * per application context. playRandom always releases the current player before making a new one.
 * pause and start keep the playback position, while stop releases the player. Silent mode blocks
 * making or restarting players, and leaving it starts a fresh random track.
 */
package com.thepopapp.common.helper;

import android.content.Context;
import android.media.MediaPlayer;

import com.galnovik.common.R;

import java.util.Random;

/**
 * Plays one of the tracks in res/raw in a loop, unless silent mode is on.
 */
public class MusicManager {
    private static final int[] TRACKS = {R.raw.track1, R.raw.track2};
    /**
     * Kept until getInstance is called with a different application context.
     */
    private static MusicManager instance;

    private final Context context;
    private final Random random = new Random();
    private MediaPlayer player;
    /**
     * Starts false and is not saved, so it lasts only as long as this instance.
     */
    private boolean silentMode;

    private MusicManager(Context context) {
        this.context = context;
    }

    public static MusicManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Comparing application contexts rather than activities lets every screen of one app share
        // the same player.
        if (instance == null || instance.context != application) {
            instance = new MusicManager(application);
        }
        return instance;
    }

    public void playRandom() {
        stop();
        if (!silentMode) {
            // MediaPlayer.create returns null when it cannot prepare the track, which is why the
            // null check below is needed.
            player = MediaPlayer.create(context, TRACKS[random.nextInt(TRACKS.length)]);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
    }

    public void start() {
        // Does nothing when there is no player, for example after stop. Only playRandom makes a
        // new one.
        if (player != null && !silentMode) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            // The field is cleared after release so later calls never touch a released player.
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Turning silent mode off starts a new random track rather than resuming the old one, since
     * stop() released it.
     */
    public void toggleSilentMode() {
        silentMode = !silentMode;
        if (silentMode) {
            stop();
        } else {
            playRandom();
        }
    }

    public boolean isSilentMode() {
        return silentMode;
    }
}
