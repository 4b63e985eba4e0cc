/*
 * Sets up the one screen: the image loader, the bottom bar, and the first list once audio can be
 * read. Screens swap in content_layout through show, while the bar's playback buttons go to
 * PlaybackCommands and the play/pause label follows PlaybackState.paused. PlaybackService reports
 * each change of song or pause state through its static listener, which this activity sets in
 * onCreate and clears in onDestroy, so onPlaybackChanged redraws the bar and any visible
 * PlaybackFragment. The equalizer dialog puts an Equalizer on the service player's audio session
 * and turns each bar's progress into a band level.
 */
package com.solratro.musicplayer.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.fragment.AlbumListFragment;
import com.solratro.musicplayer.fragment.ArtistListFragment;
import com.solratro.musicplayer.fragment.PlaybackFragment;
import com.solratro.musicplayer.fragment.PlaylistListFragment;
import com.solratro.musicplayer.playback.PlaybackCommands;
import com.solratro.musicplayer.service.PlaybackService;
import com.solratro.musicplayer.util.PlaybackState;

/**
 * Hosts every screen in content_layout, with a bar that switches screens and controls playback.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Its text is switched between play and pause only by onPlaybackChanged.
     */
    private Button playPauseButton;
    /**
     * Kept so the next showEqualizer can release it before making a new one; the dialog's bars
     * write its band levels.
     */
    Equalizer equalizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The image loader is one instance for the whole process, and a recreated activity runs
        // onCreate again, so it is set up only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        playPauseButton = findViewById(R.id.btn_play_pause);
        // Set after playPauseButton is found, because onPlaybackChanged writes to that button.
        PlaybackService.listener = this::onPlaybackChanged;
        // Called once by hand so the label matches the current state now; the listener fires only
        // on later changes.
        onPlaybackChanged();
        // From Android 13 (TIRAMISU), audio files are read under READ_MEDIA_AUDIO instead of the
        // broad storage read permission.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // On recreation the fragment manager restores the screen that was shown, so only a fresh
        // start picks the first one.
        if (savedInstanceState == null) {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                show(AlbumListFragment.newInstance());
            } else {
                // The answer comes to onRequestPermissionsResult; until then content_layout stays
                // empty.
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so the first result decides; a denial or an empty
        // result array leaves the screen empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            show(AlbumListFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the service stops calling into this destroyed activity's views.
        PlaybackService.listener = null;
        super.onDestroy();
    }

    /** The bar's buttons (android:onClick in activity_main). */
    public void onClick(View v) {
        // An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_albums:
                show(AlbumListFragment.newInstance());
                break;
            case R.id.btn_artists:
                show(ArtistListFragment.newInstance());
                break;
            case R.id.btn_playlists:
                show(PlaylistListFragment.newInstance());
                break;
            case R.id.btn_player:
                show(PlaybackFragment.newInstance());
                break;
            case R.id.btn_previous:
                PlaybackCommands.previous(this);
                break;
            case R.id.btn_play_pause:
                // The choice follows the shared state, not the button text; the text changes
                // later, when the service reports back through the listener.
                if (PlaybackState.paused) {
                    PlaybackCommands.play(this);
                } else {
                    PlaybackCommands.pause(this);
                }
                break;
            case R.id.btn_next:
                PlaybackCommands.next(this);
                break;
        }
    }

    private void show(Fragment fragment) {
        // No back stack, so switching screens from the bar never piles them up and back does not
        // step through them.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }

    private void onPlaybackChanged() {
        playPauseButton.setText(PlaybackState.paused ? R.string.main_play : R.string.main_pause);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // The fragment can be in content_layout before its view exists or after it is gone; its
        // views are touched only while it has one.
        if (fragment instanceof PlaybackFragment && fragment.getView() != null) {
            PlaybackFragment playback = (PlaybackFragment) fragment;
            playback.updateArtwork();
            playback.updateFavoriteIcon();
            playback.setPaused(PlaybackState.paused);
        }
    }

    /** Drops the image loader's cached pictures and rebuilds the shown screen, with new album art. */
    public void refresh() {
        // Without this, the rebuilt views could show the cached old bitmaps instead of loading the
        // new art.
        ImageLoader.getInstance().clearMemoryCache();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // Detaching and reattaching destroys and recreates the fragment's view, so it binds its
        // items again.
        getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
    }

    /** The audio session of PlaybackService's player, 0 when it is not running. */
    public int getAudioSessionId() {
        return PlaybackService.player == null ? 0 : PlaybackService.player.getAudioSessionId();
    }

    /** A dialog with one bar per band of an equalizer on the player's session. */
    public void showEqualizer() {
        // Only one equalizer lives at a time, so the one from an earlier dialog is released first.
        if (equalizer != null) {
            equalizer.release();
        }
        equalizer = new Equalizer(0, getAudioSessionId());
        equalizer.setEnabled(true);
        // A SeekBar starts at 0, so each level is shifted by the range's minimum: for a range of
        // -1500 to 1500 the bar's max is 3000, a level of 0 shows as 1500, and progress 0 sets
        // -1500.
        final short min = equalizer.getBandLevelRange()[0];
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            final short band = i;
            SeekBar bar = new SeekBar(this);
            bar.setMax(equalizer.getBandLevelRange()[1] - min);
            bar.setProgress(equalizer.getBandLevel(band) - min);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Adds min back to turn progress into a level; the starting setProgress ran
                    // before this listener was attached, so it writes nothing back.
                    equalizer.setBandLevel(band, (short) (progress + min));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        new AlertDialog.Builder(this).setTitle(R.string.playback_equalizer).setView(layout).show();
    }
}
