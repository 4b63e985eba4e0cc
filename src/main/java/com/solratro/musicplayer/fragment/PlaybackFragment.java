/*
 * Now-playing screen that shows the current song's album art, rotates a background while music
 * plays, and offers like, equalizer, volume, add-to-playlist and share buttons. It holds no song
 * data itself: every song-dependent step reads the shared PlaybackState (songs, currentIndex,
 * paused, customEqualizerEnabled) and first checks that currentIndex lies inside the list. When a
 * song has no art, the art slot gets a banner ad; loading art removes it again. Favorites persist
 * in SharedPreferences as one comma-terminated id string. The fragment is also the playlist
 * picker's listener, creating or replacing playlists through MediaStoreHelper.
 */
package com.solratro.musicplayer.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.activity.MainActivity;
import com.solratro.musicplayer.util.AppUtils;
import com.solratro.musicplayer.util.DialogUtils;
import com.solratro.musicplayer.util.LogUtils;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.PlaybackState;
import com.solratro.musicplayer.util.ToastHelper;
import com.solratro.musicplayer.view.CircleImageView;

/**
 * Acts as the click listener for all five buttons and as the PlaylistPickerListener for the picker
 * dialog it opens.
 */
public class PlaybackFragment extends Fragment implements View.OnClickListener, PlaylistPickerDialog.PlaylistPickerListener {

    private FrameLayout adHolder;
    private CircleImageView songThumb;
    private View songBackground;
    private View musicIcon;
    /**
     * Loaded once in initViews and reused for every restart of the rotation.
     */
    private Animation rotateAnimation;
    private ImageView likeButton;
    private SharedPreferences prefs;

    public static PlaybackFragment newInstance() {
        return new PlaybackFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before any view exists, so the favorite methods can read it from the first
        // click on.
        prefs = AppUtils.getPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAG::", "PlaybackFragment");
        return inflater.inflate(R.layout.fragment_playback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups need the inflated layout, so they run here; updateArtwork and setArtwork
        // depend on them.
        initViews(view);
    }

    private void initViews(View view) {
        adHolder = (FrameLayout) view.findViewById(R.id.native_ad_holder);
        songThumb = (CircleImageView) view.findViewById(R.id.song_thumb);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        songBackground = view.findViewById(R.id.song_background);
        musicIcon = view.findViewById(R.id.ic_music);

        likeButton = (ImageView) view.findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this);
        view.findViewById(R.id.btn_equalizer).setOnClickListener(this);
        view.findViewById(R.id.btn_volume).setOnClickListener(this);
        view.findViewById(R.id.btn_add_to_playlist).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        // Shows the current song's art at once, or the ad slot if it has none.
        updateArtwork();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the rotation in line with the global paused flag each time the screen returns,
        // since playback may have changed while it was hidden.
        setPaused(PlaybackState.paused);
    }

    public void updateArtwork() {
        // The index must satisfy 0 <= index < size. With 5 songs, an index of -1 or 5 skips the
        // update and leaves whatever was shown before.
        if (PlaybackState.currentIndex >= 0 && PlaybackState.songs.size() > 0 && PlaybackState.currentIndex < PlaybackState.songs.size()) {
            long albumId = PlaybackState.songs.get(PlaybackState.currentIndex).getAlbumId();
            songThumb.setImageBitmap(null);
            // loadImageSync blocks the calling thread until the album art URI is decoded, and
            // yields null when there is no art to show.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(MediaStoreHelper.getAlbumArtUri(albumId).toString());
            if (bitmap != null) {
                musicIcon.setVisibility(View.INVISIBLE);
                songThumb.setVisibility(View.VISIBLE);
                songThumb.setImageBitmap(bitmap);
                // Removing the ad empties the holder, so clearArtwork can add a fresh ad the next
                // time art is missing.
                adHolder.removeAllViews();
            } else {
                musicIcon.setVisibility(View.VISIBLE);
                songThumb.setVisibility(View.GONE);
                clearArtwork();
            }
        }
    }

    /**
     * Applies the same show/hide rules as updateArtwork to a bitmap supplied by the caller. Any
     * exception, such as a call made before the views exist, is printed and swallowed.
     */
    public void setArtwork(Bitmap artworkBitmap, String path) {
        try {
            songThumb.setImageBitmap(null);
            if (artworkBitmap != null) {
                musicIcon.setVisibility(View.INVISIBLE);
                songThumb.setVisibility(View.VISIBLE);
                songThumb.setImageBitmap(artworkBitmap);
                adHolder.removeAllViews();
            }else{
                musicIcon.setVisibility(View.VISIBLE);
                songThumb.setVisibility(View.GONE);
                clearArtwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Where no album art shows, the holder gets an ad, loaded once while it stays there.
     */
    private void clearArtwork() {
        // The child-count check stops ads from stacking when several songs in a row lack art; the
        // existing ad stays until art appears.
        if (adHolder.getChildCount() == 0) {
            AdView adView = new AdView(getActivity());
            adView.setAdListener(new PlaybackAdListener(this));
            adHolder.addView(adView);
            // The load is requested only after the AdView is in the holder.
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void setPaused(boolean paused) {
        // The null check makes this a no-op if it is called before onViewCreated.
        if (songBackground != null) {
            if (paused) {
                songBackground.clearAnimation();
            } else {
                // startAnimation restarts the rotation from its beginning on every call with
                // paused false.
                songBackground.startAnimation(rotateAnimation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_like:
                toggleFavorite();
                break;

            case R.id.btn_equalizer:
                openEqualizer();
                break;

            case R.id.btn_volume:
                showVolumeDialog();
                break;

            case R.id.btn_add_to_playlist:
                // Uses the same bounds check as updateArtwork, so with no valid current song
                // nothing opens.
                if (PlaybackState.currentIndex >= 0 && PlaybackState.songs.size() > 0 && PlaybackState.currentIndex < PlaybackState.songs.size()) {
                    long songId = PlaybackState.songs.get(PlaybackState.currentIndex).getId();
                    PlaylistPickerDialog dialog = PlaylistPickerDialog.newInstance(songId);
                    // Registers this fragment, the PlaylistPickerListener, as the dialog's target,
                    // with request code 0x101.
                    dialog.setTargetFragment(PlaybackFragment.this, 0x101);
                    dialog.show(getActivity().getSupportFragmentManager(), null);
                }
                break;

            case R.id.btn_share:
                if (PlaybackState.currentIndex >= 0 && PlaybackState.songs.size() > 0 && PlaybackState.currentIndex < PlaybackState.songs.size()) {
                    AppUtils.shareSong(getActivity(), PlaybackState.songs.get(PlaybackState.currentIndex).getPath());
                }
                break;
        }
    }

    /**
     * Builds a dialog whose seek bar spans 0 to the music stream's maximum and starts at the
     * current volume. Moving the bar changes the real stream volume.
     */
    private void showVolumeDialog() {
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_volume, null);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar_volume);
        seekBar.setMax(streamMaxVolume);
        seekBar.setProgress(currentVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the volume this listener last applied, so each change steps by the difference.
            // For example, with lastVolume 5 and progress 8, three ADJUST_RAISE calls run and
            // lastVolume becomes 8.
            int lastVolume = currentVolume;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // When progress equals lastVolume, the else branch runs zero times. Volume moves
                // in single steps rather than being set to an absolute value.
                if (progress > lastVolume) {
                    for (int i = 0; i < progress - lastVolume; i++) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                } else {
                    for (int i = 0; i < lastVolume - progress; i++) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                }
                lastVolume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The plus and minus buttons only move the seek bar, within 0 to max; onProgressChanged
        // then applies the volume change.
        view.findViewById(R.id.btn_volume_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curVolume = seekBar.getProgress();
                if (curVolume < streamMaxVolume) {
                    seekBar.setProgress(curVolume + 1);
                }
            }
        });
        view.findViewById(R.id.btn_volume_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curVolume = seekBar.getProgress();
                if (curVolume > 0) {
                    seekBar.setProgress(curVolume - 1);
                }
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setView(view)
                .create();
        // The window can be null, so the animation style is set only when it exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    /**
     * Tries the system equalizer panel first, request code 0x29A. If no activity handles the
     * intent, it opens the in-app equalizer when customEqualizerEnabled is set, or shows a toast
     * otherwise.
     */
    private void openEqualizer() {
        try {
            Intent intentEq = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // Passing the host activity's audio session id points the panel at this player's
            // output; the cast requires the host to be a MainActivity.
            intentEq.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, ((MainActivity) getActivity()).getAudioSessionId());
            startActivityForResult(intentEq, 0x29A);
        } catch (ActivityNotFoundException ane) {
            LogUtils.error(ane.toString());
            if (PlaybackState.customEqualizerEnabled) {
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).showEqualizer();
            } else {
                ToastHelper.show(getActivity(), R.string.msg_not_support_default_equalizer, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Favorites are stored as ids, each followed by a comma, such as "3,11,". This adds or removes
     * the current song's id, sets the icon to match and saves the string.
     */
    private void toggleFavorite() {
        if (PlaybackState.songs.size() > PlaybackState.currentIndex && PlaybackState.currentIndex >= 0) {
            String idSelected = String.valueOf(PlaybackState.songs.get(PlaybackState.currentIndex).getId()) + ",";
            String favoriteIds = prefs.getString("pref_list_favorites", "");
            boolean isLike = true;
            if (!"".equals(favoriteIds)) {
                // Match whole ids only, so that "1," is not found inside "11,"
                String paddedIds = "," + favoriteIds;
                if (paddedIds.contains("," + idSelected)) {
                    // With stored "3,11," and id "3,": the padded ",3,11," contains ",3,", the
                    // replace gives ",11,", and substring(1) leaves "11,".
                    favoriteIds = paddedIds.replace("," + idSelected, ",").substring(1);
                    isLike = false;
                } else {
                    // Appends at the end, so "3," with id 7 becomes "3,7,".
                    favoriteIds += idSelected;
                }
            } else {
                favoriteIds = idSelected;
            }
            if (isLike) {
                likeButton.setImageResource(R.drawable.ic_btn_like_enable);
            } else {
                likeButton.setImageResource(R.drawable.ic_btn_like);
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString("pref_list_favorites", favoriteIds).apply();
        }
    }

    /**
     * Uses the same comma-padded match as toggleFavorite. With no valid current song the icon
     * shows as not liked, and the null checks allow calls before the views exist.
     */
    public void updateFavoriteIcon() {
        if (PlaybackState.currentIndex >= 0 && PlaybackState.currentIndex < PlaybackState.songs.size()) {
            String idSelected = String.valueOf(PlaybackState.songs.get(PlaybackState.currentIndex).getId()) + ",";
            String favoriteIds = prefs.getString("pref_list_favorites", "");
            if (likeButton != null) {
                if (("," + favoriteIds).contains("," + idSelected)) {
                    likeButton.setImageResource(R.drawable.ic_btn_like_enable);
                } else {
                    likeButton.setImageResource(R.drawable.ic_btn_like);
                }
            }
        } else {
            if (likeButton != null) {
                likeButton.setImageResource(R.drawable.ic_btn_like);
            }
        }
    }

    @Override
    public void confirmOverwrite(final long referenceId, final String playlistName, final long songId) {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.playlist_exist), getString(R.string.msg_overwrite), new DialogUtils.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only after the user confirms: the existing playlist is deleted before the
                // new one, holding the song, is created under the same name.
                MediaStoreHelper.deletePlaylist(getActivity(), referenceId);
                MediaStoreHelper.createPlaylist(getActivity(), playlistName, songId);
            }
        });
    }

    @Override
    public void createPlaylist(String playlistName, long songId) {
        // The name is not taken, so the playlist is created without asking.
        MediaStoreHelper.createPlaylist(getActivity(), playlistName, songId);
    }
}
