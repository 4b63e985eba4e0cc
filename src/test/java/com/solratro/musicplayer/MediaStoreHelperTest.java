package com.solratro.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreHelperTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestStore.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    private static List<Long> ids(List<Playlist> songs) {
        List<Long> ids = new ArrayList<>();
        for (Playlist song : songs) {
            ids.add(song.getId());
        }
        return ids;
    }

    @Test
    public void queueActionsPlaceTheSongs() {
        List<Playlist> album = MediaStoreHelper.querySongs(context, "album_id = 10");
        List<Playlist> single = MediaStoreHelper.querySongs(context, "_id = 4");
        MediaStoreHelper.addItemToQueue(context, album, 10, 5);
        album.clear();
        assertEquals(List.of(1L, 2L), ids(PlaybackState.songs));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action_play_shuffle", started.getAction());
        assertEquals(10L, started.getLongExtra("song_list_id", 0));

        MediaStoreHelper.playNext(context, single);
        assertEquals(List.of(1L, 4L, 2L), ids(PlaybackState.songs));
        MediaStoreHelper.addToQueue(context, MediaStoreHelper.querySongs(context, "_id = 3"));
        assertEquals(List.of(1L, 4L, 2L, 3L), ids(PlaybackState.songs));
    }
}
