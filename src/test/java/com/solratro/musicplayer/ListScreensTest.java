package com.solratro.musicplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.activity.MainActivity;
import com.solratro.musicplayer.model.Artist;
import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album, artist and playlist screens in MainActivity. Native graphics: pictures really decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestStore.setUp();
    }

    private void start() {
        activity = TestStore.startApp();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) (view == null ? activity.findViewById(id) : view.findViewById(id))).getText().toString();
    }

    private void act(int position, int button) {
        click(row(position).findViewById(R.id.btn_menu));
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    private void answer(String input) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(input);
        }
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Shuffle, play next and add to queue, each on an empty queue, leave exactly these songs. */
    private void assertActionsQueue(int position, Long... songs) {
        for (int button : new int[]{R.id.btn_shuffle, R.id.btn_play_next, R.id.btn_add_to_queue}) {
            PlaybackState.songs = new ArrayList<>();
            act(position, button);
            List<Long> ids = new ArrayList<>();
            for (Playlist song : PlaybackState.songs) {
                ids.add(song.getId());
            }
            assertEquals(Arrays.asList(songs), ids);
        }
    }

    @Test
    public void albumsAndArtistsShowWithTheirCountsAndActions() {
        start();
        assertEquals("City Lights", text(row(0), R.id.text_name));
        assertEquals("Ben Cole", text(row(2), R.id.text_detail));
        assertActionsQueue(1, 1L, 2L);
        click(R.id.btn_artists);
        assertEquals("Anna Berg", text(row(0), R.id.text_name));
        assertEquals("3 songs", text(row(0), R.id.text_detail));
        assertEquals("2 songs", text(row(1), R.id.text_detail));
        assertActionsQueue(1, 4L, 5L);
    }

    @Test
    public void emptyStoreShowsNoAlbumsAndNoArtists() {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        start();
        assertEquals("No albums", text(null, R.id.text_no_item));
        click(R.id.btn_artists);
        assertEquals("No artists", text(null, R.id.text_no_item));
    }

    /** Picks the file as the art of album City Lights (id 11). */
    private void pickAlbumArt(File file) {
        start();
        act(0, R.id.btn_change_album_art);
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pickedPictureBecomesAlbumArt() throws Exception {
        File png = new File(context.getCacheDir(), "art.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickAlbumArt(png);
        Uri art = MediaStoreHelper.getAlbumArtUri(11);
        assertEquals(40, BitmapFactory.decodeStream(context.getContentResolver().openInputStream(art)).getWidth());
    }

    @Test
    public void pictureThatCannotBeDecodedShowsFailureToast() throws Exception {
        File notAPicture = new File(context.getCacheDir(), "notes.txt");
        new FileOutputStream(notAPicture).close();
        pickAlbumArt(notAPicture);
        assertEquals("Could not change the album art", ShadowToast.getTextOfLatestToast());
    }

    /** Names a playlist for song 4 (Blue Hour) from the player screen. */
    private void addToPlaylist(String name) {
        PlaybackState.songs = MediaStoreHelper.querySongs(context, "_id = 4");
        start();
        click(R.id.btn_player);
        click(R.id.btn_add_to_playlist);
        answer(name);
    }

    @Test
    public void playlistMadeFromPlayerShowsInPlaylistsScreen() {
        addToPlaylist("Road Trip");
        click(R.id.btn_playlists);
        assertEquals("Road Trip", text(row(0), R.id.text_name));
        assertEquals("1 songs", text(row(0), R.id.text_detail));
        assertActionsQueue(0, 4L);
        click(row(0));
        assertEquals("Blue Hour", text(null, R.id.text_title));
    }

    @Test
    public void renameAndDeleteChangeTheStore() {
        MediaStoreHelper.createPlaylist(context, "Mix", 1);
        start();
        click(R.id.btn_playlists);
        act(0, R.id.btn_rename);
        answer("Chill");
        assertEquals("Chill", MediaStoreHelper.queryPlaylists(context).get(0).getName());
        assertEquals("Chill", text(row(0), R.id.text_name));
        act(0, R.id.btn_delete);
        answer(null);
        assertTrue(MediaStoreHelper.queryPlaylists(context).isEmpty());
        assertEquals("No playlists", text(null, R.id.text_no_item));
    }

    @Test
    public void emptyNameMakesNoneAndExistingNameOverwritesOnYes() {
        MediaStoreHelper.createPlaylist(context, "Mix", 1);
        addToPlaylist(" ");
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaStoreHelper.queryPlaylists(context).size());
        click(R.id.btn_add_to_playlist);
        answer("Mix");
        answer(null);
        List<Artist> playlists = MediaStoreHelper.queryPlaylists(context);
        assertEquals(1, playlists.size());
        assertEquals(4, MediaStoreHelper.queryPlaylistSongs(context, playlists.get(0).getId()).get(0).getId());
    }
}
