package com.solratro.musicplayer.activity;

import static com.solratro.musicplayer.TestStore.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.TestStore;
import com.solratro.musicplayer.fragment.AlbumListFragment;
import com.solratro.musicplayer.fragment.ArtistListFragment;
import com.solratro.musicplayer.fragment.PlaybackFragment;
import com.solratro.musicplayer.fragment.PlaylistListFragment;
import com.solratro.musicplayer.service.PlaybackService;
import com.solratro.musicplayer.util.AlbumArtWriter;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ServiceController<PlaybackService> service;

    @Before
    public void setUp() throws Exception {
        TestStore.setUp();
        PlaybackState.songs = MediaStoreHelper.querySongs(RuntimeEnvironment.getApplication(), null);
    }

    /** What content_layout shows once the main looper and the service have run. */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        service = deliver(service);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    private Fragment tap(int id) {
        activity.findViewById(id).performClick();
        return shown();
    }

    @Test
    public void startShowsAlbumsAndBarButtonsTheirScreens() {
        activity = TestStore.startApp();
        assertEquals(3, ((RecyclerView) shown().getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(tap(R.id.btn_artists) instanceof ArtistListFragment);
        assertTrue(tap(R.id.btn_playlists) instanceof PlaylistListFragment);
        assertTrue(tap(R.id.btn_player) instanceof PlaybackFragment);
        assertTrue(tap(R.id.btn_albums) instanceof AlbumListFragment);
    }

    @Test
    public void asksPermissionThenLoadsAlbums() {
        String audio = Manifest.permission.READ_MEDIA_AUDIO;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(audio, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shown());
        activity.onRequestPermissionsResult(1, new String[]{audio}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shown() instanceof AlbumListFragment);
    }

    @Test
    public void playbackButtonsChangeStateAndPlayerScreen() {
        activity = TestStore.startApp();
        View disc = tap(R.id.btn_player).getView().findViewById(R.id.song_background);
        Button playPause = activity.findViewById(R.id.btn_play_pause);
        tap(R.id.btn_play_pause);
        assertFalse(PlaybackState.paused);
        assertEquals("Pause", playPause.getText().toString());
        assertNotNull(disc.getAnimation());
        tap(R.id.btn_next);
        assertEquals(1, PlaybackState.currentIndex);
        tap(R.id.btn_previous);
        assertEquals(0, PlaybackState.currentIndex);
        tap(R.id.btn_play_pause);
        assertTrue(PlaybackState.paused);
        assertEquals("Play", playPause.getText().toString());
        assertNull(disc.getAnimation());
    }

    @Test
    public void refreshShowsNewAlbumArt() {
        activity = TestStore.startApp();
        Fragment player = tap(R.id.btn_player); // Morning Light, album 10, without art
        assertTrue(AlbumArtWriter.writeAlbumArt(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 10));
        activity.refresh();
        shown();
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.song_thumb).getVisibility());
    }

    /**
     * Robolectric's equalizer has a level range of 0..0 and fails to read band levels; this one has
     * -1500..1500 mB, levels 0.
     */
    @Implements(Equalizer.class)
    public static class RangedEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            int param = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            if (param == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of(ByteBuffer.wrap(new byte[4]).order(ByteOrder.nativeOrder())
                        .putShort(0, (short) -1500).putShort(2, (short) 1500));
            }
            return param == Equalizer.PARAM_BAND_LEVEL ? Optional.of(ByteBuffer.wrap(new byte[2])) : super.getDefaultParameter(parameter);
        }
    }

    @Test
    @Config(shadows = RangedEqualizer.class)
    public void equalizerFallsBackToToastElseInAppEqualizerSettingBandLevels() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = TestStore.startApp();
        tap(R.id.btn_player);
        tap(R.id.btn_equalizer);
        assertEquals("No equalizer on this device", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_play_pause); // the player's session takes an in-app equalizer
        tap(R.id.btn_equalizer);
        ViewGroup bars = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(
                android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        SeekBar bar = (SeekBar) bars.getChildAt(1);
        assertEquals(1500, bar.getProgress());
        bar.setProgress(bar.getMax());
        assertEquals(1500, activity.equalizer.getBandLevel((short) 1));
    }
}
