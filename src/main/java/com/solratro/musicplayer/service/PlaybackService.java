/*
 * Owns one MediaPlayer and runs it from the action strings in start intents, reading and writing
 * the shared PlaybackState. Every action ends in play or pause, which set PlaybackState.paused and
 * then call changed, so the static listener can redraw the screen. The end of a song moves to the
 * next one, and the countdown action schedules a pause on a main-thread handler. The static player
 * field lets MainActivity reach the audio session while the service runs.
 */
package com.solratro.musicplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.util.AppUtils;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays PlaybackState.songs with one MediaPlayer, handling the actions that PlaybackCommands
 * sends, and keeps PlaybackState.currentIndex and paused true to what plays.
 */
public class PlaybackService extends Service {

    /** Run on the main thread after every change of song or pause state; MainActivity sets it. */
    public static Runnable listener;
    /** The running service's player, null when none. */
    public static MediaPlayer player;

    /**
     * Bound to the main looper, so the timed pause runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Always the same Runnable, so removeCallbacks can cancel a timer set earlier.
     */
    private final Runnable sleep = this::pause;
    /** Path of the song loaded in the player. */
    private String loadedPath;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // The end of the last song goes to index size, which play wraps back to 0.
        player.setOnCompletionListener(mp -> move(1));
        try {
            // A test: making an Equalizer on the session throws where audio effects are not
            // available; it is released at once and only the result is kept.
            new Equalizer(0, player.getAudioSessionId()).release();
            PlaybackState.customEqualizerEnabled = true;
        } catch (RuntimeException e) {
            PlaybackState.customEqualizerEnabled = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An action not listed here does nothing.
        switch (intent.getAction()) {
            case "action_play":
                play();
                break;
            case "action_pause":
                pause();
                break;
            case "action_next":
                move(1);
                break;
            case "action_previous":
                move(-1);
                break;
            case "action_play_shuffle":
                String folder = intent.getStringExtra("path_folder");
                // Without a folder, the current queue is shuffled where it is.
                if (folder != null) {
                    // folder + "/%" also matches subfolders: "/music/rock" matches
                    // "/music/rock/a.mp3" and "/music/rock/live/b.mp3".
                    PlaybackState.songs = MediaStoreHelper.querySongs(this, "_data LIKE ?", new String[]{folder + "/%"});
                }
                // A copy of the order before the shuffle, kept to compare against.
                List<Playlist> before = new ArrayList<>(PlaybackState.songs);
                Collections.shuffle(PlaybackState.songs);
                // A shuffle that gave the same order back is turned one step, so the order changes.
                if (PlaybackState.songs.equals(before)) {
                    // With one song the rotation changes nothing, so that queue keeps its order.
                    Collections.rotate(PlaybackState.songs, 1);
                }
                // Play starts from the first song of the new order.
                PlaybackState.currentIndex = 0;
                play();
                break;
            case "action_time_countdown":
                int minutes = AppUtils.getPreferences(this).getInt("pref_timer_minutes", 0);
                // An earlier timer is cancelled first, so only the latest setting counts, and 0 or
                // an unset value just cancels.
                handler.removeCallbacks(sleep);
                if (minutes > 0) {
                    // Multiplied as a long: 90 minutes gives 5,400,000 ms.
                    handler.postDelayed(sleep, minutes * 60_000L);
                }
                break;
        }
        return START_NOT_STICKY;
    }

    private void move(int step) {
        // The index can go to -1 or past the end; play wraps it.
        PlaybackState.currentIndex += step;
        play();
    }

    /**
     * Plays the song at currentIndex, wrapped into the queue; the loaded song resumes where it was.
     */
    private void play() {
        // An empty queue pauses here instead, because floorMod by a size of 0 would throw.
        if (PlaybackState.songs.isEmpty()) {
            pause();
            return;
        }
        // floorMod keeps negatives in range: with 5 songs, -1 becomes 4 and 5 becomes 0.
        PlaybackState.currentIndex = Math.floorMod(PlaybackState.currentIndex, PlaybackState.songs.size());
        String path = PlaybackState.songs.get(PlaybackState.currentIndex).getPath();
        // For the same path the prepared player still holds the song, so start resumes it; a
        // one-song queue that has finished lands here and starts over from the beginning.
        if (!path.equals(loadedPath)) {
            player.reset();
            // Cleared before loading, so a failed load is not taken as loaded.
            loadedPath = null;
            try {
                player.setDataSource(path);
                // prepare is synchronous and blocks the calling thread until the file is ready.
                player.prepare();
            } catch (IOException e) {
                // An unreadable file leaves playback paused with the index on that song.
                pause();
                return;
            }
            // Recorded only after prepare succeeds.
            loadedPath = path;
        }
        player.start();
        PlaybackState.paused = false;
        changed();
    }

    private void pause() {
        // Calling pause on a player that has not started, for example after a reset or before any
        // load, is an illegal state, so it is called only while playing.
        if (player.isPlaying()) {
            player.pause();
        }
        PlaybackState.paused = true;
        changed();
    }

    private void changed() {
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled so the timed pause never runs against the released player.
        handler.removeCallbacks(sleep);
        player.release();
        // Set to null so MainActivity's getAudioSessionId returns 0 from now on.
        player = null;
        PlaybackState.customEqualizerEnabled = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started service only; it offers no binding.
        return null;
    }
}
