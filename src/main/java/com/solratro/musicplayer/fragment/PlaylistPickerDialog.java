/*
 * A dialog with one text field that asks for a playlist name for the song whose id it gets in its
 * arguments. On OK it checks the trimmed name against the media store's playlists and hands the
 * result to the target fragment: a request to confirm overwriting when a playlist already has that
 * name, or a request to create one otherwise. The dialog itself changes no playlists.
 */
package com.solratro.musicplayer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.model.Artist;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.ToastHelper;

/**
 * Asks a playlist name for a song and hands it to the target fragment, which must implement
 * PlaylistPickerListener.
 */
public class PlaylistPickerDialog extends DialogFragment {

    /**
     * Kept in the arguments Bundle, which the fragment manager keeps when it recreates the dialog.
     */
    private static final String ARG_SONG_ID = "songId";

    public static PlaylistPickerDialog newInstance(long songId) {
        Bundle args = new Bundle();
        args.putLong(ARG_SONG_ID, songId);
        PlaylistPickerDialog dialog = new PlaylistPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.playback_add_to_playlist)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> pick(input.getText().toString().trim()))
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .create();
    }

    /**
     * An empty name is refused; a name a playlist already has asks to overwrite that playlist.
     */
    private void pick(String name) {
        if (name.isEmpty()) {
            ToastHelper.show(getActivity(), R.string.msg_empty_playlist_name, Toast.LENGTH_SHORT);
            return;
        }
        long songId = getArguments().getLong(ARG_SONG_ID);
        // Fetched at OK time; a target that does not implement PlaylistPickerListener makes this
        // cast throw.
        PlaylistPickerListener listener = (PlaylistPickerListener) getTargetFragment();
        // The comparison is exact and case-sensitive, and the first match wins, so of two
        // playlists with the same name, the one queried first is offered.
        for (Artist playlist : MediaStoreHelper.queryPlaylists(getActivity())) {
            if (playlist.getName().equals(name)) {
                listener.confirmOverwrite(playlist.getId(), name, songId);
                return;
            }
        }
        // Reached only when no existing playlist has the name.
        listener.createPlaylist(name, songId);
    }

    /**
     * referenceId is the id of the existing playlist whose name matched.
     */
    public interface PlaylistPickerListener {
        void confirmOverwrite(long referenceId, String playlistName, long songId);

        void createPlaylist(String playlistName, long songId);
    }
}
