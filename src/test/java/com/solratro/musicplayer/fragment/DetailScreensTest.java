/*
 * Robolectric tests that drive the running MainActivity through its album, artist, playlist and
 * search screens, then check what those screens show and what playing from them does. Each test
 * starts the app after TestStore.setUp. The open helper taps a labelled button and then a row of
 * the list that appears, and screen and songList read the fragment now in content_layout. Playback
 * is checked in two places: the shared static PlaybackState queue and index, and the service
 * intents that Robolectric records instead of running the service. The main looper is paused, so
 * idle follows each tap that posts work.
 */
package com.solratro.musicplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.TestStore;
import com.solratro.musicplayer.activity.MainActivity;
import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.util.AlbumArtWriter;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // This runs before startApp so that each test's activity is created against a fresh
        // TestStore.
        TestStore.setUp();
        activity = TestStore.startApp();
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, such as fragment transactions;
        // without it, the screen a tap opens would not be shown yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen() {
        // The fragment now placed in content_layout; findFragmentById gives null when none is
        // there, and this line then throws.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout).getView();
    }

    /** Taps the button with this word, then the row at position of the list screen it opens. */
    private void open(String button, int position) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the word, ignoring case. Only the
        // first match is clicked, so the wanted button must come first in the view tree.
        activity.getWindow().getDecorView().findViewsWithText(views, button, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be a row that is visible after the idle above.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private ListView songList() {
        // The song list is the view of a child fragment that sits in the detail fragment's own
        // manager at layout_list_song. The cast requires that view to be a ListView itself.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_layout)
                .getChildFragmentManager().findFragmentById(R.id.layout_list_song).getView();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item must be a Playlist, the type the song rows hold.
            titles.add(((Playlist) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        // Reads the static queue that playing from a screen replaces, so it shows what the last
        // tap queued.
        for (Playlist song : PlaybackState.songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    private static Intent startedService() {
        // Takes the oldest startService intent Robolectric recorded and removes it from the
        // record. Each call therefore gives a later intent, or null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private void assertHeader(String name, String detail) {
        assertEquals(name, ((Toolbar) screen().findViewById(R.id.toolbar)).getTitle());
        assertEquals(detail, ((TextView) screen().findViewById(R.id.text_detail)).getText().toString());
    }

    @Test
    public void albumShowsItsSongsArtAndBannerShufflesThemAndGoesBack() throws Exception {
        // Art is written for album 10, which the shuffle check below expects to be the album at
        // row 1, so its detail screen has art to show.
        AlbumArtWriter.writeAlbumArt(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 10);
        open("Albums", 1);
        assertHeader("First Steps", "Anna Berg . 2 songs");
        View mask = screen().findViewById(R.id.mask);
        // Waits up to 500 rounds of 10 ms, about five seconds, for the mask to appear. Each round
        // idles so that results the loader posts to the main thread get run.
        for (int i = 0; i < 500 && mask.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10); // the art loads on the image loader's threads
            idle();
        }
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(Arrays.asList("Morning Light", "River Song"), titles(songList()));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.ad_view).getVisibility());

        screen().findViewById(R.id.btn_shuffle).performClick();
        // Robolectric only records startService, so the service never runs here, and the queue
        // below is checked in album order, unshuffled.
        Intent intent = startedService();
        assertEquals("action_play_shuffle", intent.getAction());
        assertEquals(10, intent.getLongExtra("song_list_id", 0));
        assertEquals(Arrays.asList("Morning Light", "River Song"), queueTitles());

        Toolbar toolbar = screen().findViewById(R.id.toolbar);
        // The up arrow is an ImageButton child of the toolbar; clicking every such child is
        // expected to return to the album list.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_layout)
                instanceof AlbumListFragment);
        // Only one top-level fragment remains, so the album screen was removed rather than kept
        // beneath the list.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tappingAnArtistSongPlaysItsSongsFromThere() {
        open("Artists", 0);
        assertHeader("Anna Berg", "3 songs");
        // A null view and id 0 are passed, so the click handler must use only the position. Row 2
        // is expected to be Night Drive.
        songList().performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("Morning Light", "River Song", "Night Drive"), queueTitles());
        assertEquals(2, PlaybackState.currentIndex);
        assertEquals("action_play", startedService().getAction());
    }

    @Test
    public void playlistShowsItsSongsAndShufflesThem() {
        // Creates the Evening playlist with the 4 as MediaStoreHelper takes it. The playlist is
        // then expected to be the first one and to hold only Blue Hour.
        MediaStoreHelper.createPlaylist(activity, "Evening", 4);
        long id = MediaStoreHelper.queryPlaylists(activity).get(0).getId();
        open("Playlists", 0);
        assertHeader("Evening", "1 songs");
        assertEquals(Arrays.asList("Blue Hour"), titles(songList()));
        screen().findViewById(R.id.btn_shuffle).performClick();
        // The shuffle intent carries the playlist's own id, read above.
        assertEquals(id, startedService().getLongExtra("song_list_id", 0));
        assertEquals(Arrays.asList("Blue Hour"), queueTitles());
    }

    @Test
    public void searchFindsTitlesByPartAndPlaysAResult() {
        open("Albums", 0);
        ((Toolbar) screen().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        idle();
        // The search screen's root holds the text field first and the results list second, and
        // both casts depend on that order.
        EditText searchText = (EditText) ((ViewGroup) screen()).getChildAt(0);
        ListView results = (ListView) ((ViewGroup) screen()).getChildAt(1);
        // No idle follows, so filtering must run during setText. "ri" matches River Song through
        // its capital R and Night Drive inside Drive, so case is ignored; Morning Light has no
        // "ri" and is left out.
        searchText.setText("ri");
        assertEquals(Arrays.asList("River Song", "Night Drive"), titles(results));
        // Tapping result 1 makes the results, not the whole library, the queue, and playback
        // starts at Night Drive.
        results.performItemClick(null, 1, 0);
        assertEquals(Arrays.asList("River Song", "Night Drive"), queueTitles());
        assertEquals(1, PlaybackState.currentIndex);
        // A text that matches nothing empties the list.
        searchText.setText("xyz");
        assertEquals(0, results.getCount());
    }
}
