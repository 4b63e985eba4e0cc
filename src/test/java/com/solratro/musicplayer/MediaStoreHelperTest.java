package com.solratro.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.solratro.musicplayer.model.Album;
import com.solratro.musicplayer.model.Artist;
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
    public void albumsAndArtistsComeWithTheirSongCounts() {
        List<Album> albums = MediaStoreHelper.queryAlbums(context);
        assertEquals(3, albums.size());
        assertEquals("City Lights", albums.get(0).getName());
        assertEquals(1, albums.get(0).getSongCount());
        assertEquals("Open Road", albums.get(2).getName());
        assertEquals("Ben Cole", albums.get(2).getArtist());
        assertEquals(2, albums.get(2).getSongCount());
        List<Artist> artists = MediaStoreHelper.queryArtists(context);
        assertEquals(2, artists.size());
        assertEquals("Anna Berg", artists.get(0).getName());
        assertEquals(3, artists.get(0).getSongCount());
        assertEquals(2, artists.get(1).getSongCount());
    }

    @Test
    public void selectionGivesOnlyThatAlbumsSongs() {
        assertEquals(List.of(4L, 5L), ids(MediaStoreHelper.querySongs(context, "album_id = 12")));
        assertEquals(List.of(3L), ids(MediaStoreHelper.querySongs(context, "title LIKE ?", new String[]{"%drive%"})));
    }

    @Test
    public void playlistHoldsItsSongUntilDeleted() {
        MediaStoreHelper.createPlaylist(context, "Road trip", 4);
        List<Artist> playlists = MediaStoreHelper.queryPlaylists(context);
        assertEquals(1, playlists.size());
        assertEquals("Road trip", playlists.get(0).getName());
        assertEquals(1, playlists.get(0).getSongCount());
        assertEquals(List.of(4L), ids(MediaStoreHelper.queryPlaylistSongs(context, playlists.get(0).getId())));

        MediaStoreHelper.deletePlaylist(context, playlists.get(0).getId());
        assertTrue(MediaStoreHelper.queryPlaylists(context).isEmpty());
        assertTrue(MediaStoreHelper.queryPlaylistSongs(context, playlists.get(0).getId()).isEmpty());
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
