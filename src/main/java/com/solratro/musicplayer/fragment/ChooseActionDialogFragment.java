/*
 * Shows a small action menu for a list item and forwards the tapped choice to its target fragment.
 * onCreate reads the type from the arguments, and onCreateDialog uses it to pick the extra
 * buttons. TYPE_ALBUM adds the album-art change, TYPE_PLAYLIST adds rename and delete, and any
 * other type adds none. Before showing the dialog, the caller must set a target fragment that
 * implements ChooseActionListener, as the list fragments do.
 */
package com.solratro.musicplayer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sony.xperia.music.player.walkman.player.R;

public class ChooseActionDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String ARG_TYPE = "isPlaylist";
    /**
     * Stays TYPE_DEFAULT unless arguments were set, so newInstance() yields the plain three-action
     * menu.
     */
    private int type;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_PLAYLIST = 2;

    public static ChooseActionDialogFragment newInstance() {
        return new ChooseActionDialogFragment();
    }

    public static ChooseActionDialogFragment newInstanceOfType(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);

        ChooseActionDialogFragment fragment = new ChooseActionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ChooseActionDialogFragment() {
        type = TYPE_DEFAULT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0, which is TYPE_DEFAULT, when the key is absent.
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            // The window can be null, hence the check; the animation style is set on this dialog's
            // window only.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_action_2, null);
        // These three buttons are wired for every type; the others depend on type below.
        view.findViewById(R.id.btn_shuffle).setOnClickListener(this);
        view.findViewById(R.id.btn_play_next).setOnClickListener(this);
        view.findViewById(R.id.btn_add_to_queue).setOnClickListener(this);

        if (type == TYPE_PLAYLIST) {
            view.findViewById(R.id.btn_change_album_art).setVisibility(View.GONE);
            view.findViewById(R.id.btn_rename).setOnClickListener(this);
            view.findViewById(R.id.btn_delete).setOnClickListener(this);
        } else if (type == TYPE_ALBUM) {
            view.findViewById(R.id.btn_change_album_art).setOnClickListener(this);
            view.findViewById(R.id.btn_rename).setVisibility(View.GONE);
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.btn_change_album_art).setVisibility(View.GONE);
            view.findViewById(R.id.btn_rename).setVisibility(View.GONE);
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // A null listener still closes the dialog when the button is pressed.
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The target set with setTargetFragment must implement ChooseActionListener, or this cast
        // fails.
        ChooseActionListener listener = (ChooseActionListener) getTargetFragment();

        switch (v.getId()) {
            case R.id.btn_shuffle:
                listener.onShuffle();
                break;
            case R.id.btn_play_next:
                listener.onPlayNext();
                break;
            case R.id.btn_add_to_queue:
                listener.onAddToQueue();
                break;
            case R.id.btn_change_album_art:
                listener.onChangeAlbumArt();
                break;
            case R.id.btn_rename:
                listener.onRename();
                break;
            case R.id.btn_delete:
                listener.onDelete();
                break;
            default:
                break;
        }

        // Any tap, even on an unhandled id, closes the dialog after forwarding.
        dismiss();
    }

    /**
     * BaseListFragment implements this; each method matches one button in onClick.
     */
    public interface ChooseActionListener {
        void onShuffle();

        void onPlayNext();

        void onAddToQueue();

        void onChangeAlbumArt();

        void onRename();

        void onDelete();
    }
}
