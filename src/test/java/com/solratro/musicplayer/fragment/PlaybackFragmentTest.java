/*
 * Robolectric tests for the Player screen. Each test fills the shared PlaybackState queue with
 * every song in the store, picks the current index, starts the app and taps the player button to
 * reach PlaybackFragment. The tests then check the art and ad area, the favorite button against
 * its stored preference, and the intents, dialog and audio volume that the equalizer, volume and
 * share buttons produce. Some checks change PlaybackState.currentIndex directly and then call the
 * fragment's update methods, which read that index again.
 */
package com.solratro.musicplayer.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.TestStore;
import com.solratro.musicplayer.activity.MainActivity;
import com.solratro.musicplayer.util.AlbumArtWriter;
import com.solratro.musicplayer.util.AppUtils;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {

    private Application app;
    private MainActivity activity;
    private PlaybackFragment fragment;
    private View view;

    @Before
    public void setUp() throws Exception {
        TestStore.setUp();
        app = RuntimeEnvironment.getApplication();
        // Runs after TestStore.setUp so the query sees its songs. A null selection takes them all,
        // giving the queue that open indexes into.
        PlaybackState.songs = MediaStoreHelper.querySongs(app, null);
    }

    /** Starts the app on the Player screen with song index current. */
    private void open(int index) {
        // Set before the app starts so the index is in place when the player screen is built.
        PlaybackState.currentIndex = index;
        activity = TestStore.startApp();
        activity.findViewById(R.id.btn_player).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the tap did not put a PlaybackFragment in content_layout.
        fragment = (PlaybackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        view = fragment.getView();
    }

    private void tap(int id) {
        view.findViewById(id).performClick();
    }

    private int likeIcon() {
        // Robolectric's drawable shadow gives the resource id the drawable was made from, so the
        // icon is compared by resource rather than by pixels.
        return shadowOf(((ImageView) view.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsAlbumArtElseMusicIconAndAd() {
        // Only album 10 gets art, so songs from other albums fall back to the music icon.
        AlbumArtWriter.writeAlbumArt(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 10);
        open(2); // Night Drive, album 11: no art
        ViewGroup ads = view.findViewById(R.id.native_ad_holder);
        ImageView thumb = view.findViewById(R.id.song_thumb);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ic_music).getVisibility());
        assertEquals(View.GONE, thumb.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // Showing the same artless song again must leave one child, so the ad is not added a
        // second time.
        fragment.updateArtwork();
        assertEquals(1, ads.getChildCount());

        // The index is changed directly and updateArtwork reads it again. No wait follows, so the
        // art must be set during the call.
        PlaybackState.currentIndex = 0; // Morning Light, album 10
        fragment.updateArtwork();
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertNotNull(thumb.getDrawable());
        // The music icon becomes INVISIBLE rather than GONE, and the ad holder is emptied while
        // art shows.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ic_music).getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void likeTogglesFavoriteAndIcon() {
        open(0);
        tap(R.id.btn_like);
        // Favorites are kept as one string of ids, each followed by a comma; liking the song at
        // index 0 is expected to store "1,".
        assertEquals("1,", AppUtils.getPreferences(app).getString("pref_list_favorites", null));
        assertEquals(R.drawable.ic_btn_like_enable, likeIcon());
        // updateFavoriteIcon reads the current index again: song 1 is not liked, while song 0
        // still is.
        PlaybackState.currentIndex = 1;
        fragment.updateFavoriteIcon();
        assertEquals(R.drawable.ic_btn_like, likeIcon());
        PlaybackState.currentIndex = 0;
        fragment.updateFavoriteIcon();
        assertEquals(R.drawable.ic_btn_like_enable, likeIcon());
        // A second tap removes the id and leaves an empty string rather than no value.
        tap(R.id.btn_like);
        assertEquals("", AppUtils.getPreferences(app).getString("pref_list_favorites", null));
        assertEquals(R.drawable.ic_btn_like, likeIcon());
    }

    @Test
    public void equalizerOpensSystemPanel() {
        open(0);
        tap(R.id.btn_equalizer);
        // The system equalizer panel is opened with startActivityForResult, and its intent must
        // name the activity's audio session.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, intent.getAction());
        assertEquals(activity.getAudioSessionId(), intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void volumeBarAndButtonsMoveMusicStep() {
        open(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Robolectric's audio manager keeps the volume set here, and the dialog's bar is expected
        // to start from it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        tap(R.id.btn_volume);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seek_bar_volume);
        assertEquals(3, bar.getProgress());
        // setProgress reports the change with fromUser false, yet the volume follows, so the bar's
        // listener applies programmatic changes too.
        bar.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each button moves the volume one step: from 7 up to 8, then down twice to 6.
        dialog.findViewById(R.id.btn_volume_up).performClick();
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        dialog.findViewById(R.id.btn_volume_down).performClick();
        dialog.findViewById(R.id.btn_volume_down).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareStartsChooserWithSong() {
        open(0);
        tap(R.id.btn_share);
        // Sharing goes through a chooser whose EXTRA_INTENT holds the send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        // The stream is a FileProvider content uri made of the provider's authority, the root path
        // entry and then the song's absolute path, /sdcard/Music/anna/morning_light.mp3.
        assertEquals("content://com.sony.xperia.music.player.walkman.player.fileprovider/root/sdcard/Music/anna/morning_light.mp3",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
