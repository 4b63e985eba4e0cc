package com.solratro.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solratro.musicplayer.activity.MainActivity;
import com.solratro.musicplayer.service.PlaybackService;
import com.solratro.musicplayer.util.PlaybackState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;

/**
 * Sets up what the app runs on here: the stand-in media store filled from songs.csv, an empty
 * queue, media info for every song, background tasks run inline, and an image loader that
 * MainActivity initialises afresh.
 */
public class TestStore {

    public static void setUp() throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                TestStore.class.getResourceAsStream("/songs.csv"), StandardCharsets.UTF_8))) {
            String[] columns = reader.readLine().split(",");
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] cells = line.split(",");
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    values.put(columns[i], cells[i]);
                }
                context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        PlaybackState.songs = new ArrayList<>();
        PlaybackState.currentIndex = 0;
        PlaybackState.paused = true;
        PlaybackState.customEqualizerEnabled = false;
        PlaybackService.listener = null;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * MainActivity with the audio permission granted, showing its first screen.
     */
    public static MainActivity startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the intents sent to PlaybackService through service (created when null), as the system
     * would.
     */
    public static ServiceController<PlaybackService> deliver(ServiceController<PlaybackService> service) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).peekNextStartedService() != null) {
            service = service == null
                    ? Robolectric.buildService(PlaybackService.class, shadowOf(app).getNextStartedService()).create()
                    : service.withIntent(shadowOf(app).getNextStartedService());
            service.startCommand(0, 1);
        }
        return service;
    }
}
