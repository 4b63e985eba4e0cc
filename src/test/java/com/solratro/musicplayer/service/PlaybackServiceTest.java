/*
 * Robolectric tests that send playback commands, run the PlaybackService they start, and check the
 * shared PlaybackState and the service's static player. Each command records a service intent, and
 * deliver hands it to the service through the kept ServiceController. assertPlays calls deliver
 * before checking which song plays. Time passes only when idle advances the main looper's clock,
 * which is how songs end and the sleep countdown runs out.
 */
package com.solratro.musicplayer.service;

import android.app.Application;
import android.os.Looper;

import com.solratro.musicplayer.TestStore;
import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.playback.PlaybackCommands;
import com.solratro.musicplayer.util.AppUtils;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.solratro.musicplayer.TestStore.deliver;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    private Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlaybackService> service;
    private List<Playlist> all;

    @Before
    public void setUp() throws Exception {
        TestStore.setUp();
        all = MediaStoreHelper.querySongs(app, null);
        // A copy, so that shuffles which reorder the queue leave all intact for comparison.
        PlaybackState.songs = new ArrayList<>(all);
    }

    private void assertPlays(int index) {
        // The controller that deliver returns is kept and passed back on the next call.
        service = deliver(service);
        assertEquals(index, PlaybackState.currentIndex);
        assertFalse(PlaybackState.paused);
        assertTrue(PlaybackService.player.isPlaying());
        // The shadow player's data source must be the path of the queue entry at index, which
        // shows that this song was loaded.
        assertEquals(DataSource.toDataSource(PlaybackState.songs.get(index).getPath()),
                shadowOf(PlaybackService.player).getDataSource());
    }

    private void idle(int seconds) {
        // Advances the paused main looper's clock by this many seconds and runs every task that
        // falls due, including the player's progress and completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void commandsChangeWhatPlays() {
        PlaybackCommands.play(app);
        assertPlays(0);
        idle(10);
        PlaybackCommands.pause(app);
        service = deliver(service);
        assertTrue(PlaybackState.paused);
        assertFalse(PlaybackService.player.isPlaying());
        PlaybackCommands.play(app);
        assertPlays(0);
        // Resuming continues from about the 10 seconds already played rather than from the start.
        assertTrue(PlaybackService.player.getCurrentPosition() >= 10_000);
        PlaybackCommands.previous(app);
        // Previous from the first of the five songs wraps to the last, index 4, and next from
        // there wraps back to 0.
        assertPlays(4);
        PlaybackCommands.next(app);
        assertPlays(0);
        PlaybackCommands.next(app);
        assertPlays(1);
        idle(181); // the song ends
        // The completion of song 1 advances playback to song 2.
        assertPlays(2);
    }

    @Test
    public void shuffleKeepsSongsInAnotherOrderAndInFolderOnlyItsSongs() {
        PlaybackCommands.playShuffle(app, 10);
        assertPlays(0);
        // The queue holds the same songs in a new order, and playback starts at the first song of
        // the shuffled queue.
        assertNotEquals(all, PlaybackState.songs);
        assertEquals(new HashSet<>(all), new HashSet<>(PlaybackState.songs));
        // Only songs whose path lies under the given folder stay in the queue; two are expected
        // there.
        PlaybackCommands.playShuffleInFolder(app, 0, "/sdcard/Music/ben");
        assertPlays(0);
        assertEquals(2, PlaybackState.songs.size());
        for (Playlist song : PlaybackState.songs) {
            assertTrue(song.getPath().startsWith("/sdcard/Music/ben/"));
        }
    }

    @Test
    public void countdownPausesWhenItsTimeHasPassed() {
        PlaybackCommands.play(app);
        PlaybackCommands.startTimeCountdown(app); // no minutes set: nothing starts
        assertPlays(0);
        idle(1);
        assertPlays(0);
        // commit writes at once, so the next command reads the one minute.
        AppUtils.getPreferences(app).edit().putInt("pref_timer_minutes", 1).commit();
        PlaybackCommands.startTimeCountdown(app);
        assertPlays(0);
        // One minute is 60 seconds: playback continues after 59 and pauses once the 60th passes.
        idle(59);
        assertPlays(0);
        idle(1);
        assertTrue(PlaybackState.paused);
        assertFalse(PlaybackService.player.isPlaying());
    }
}
