package com.solratro.musicplayer.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.sony.xperia.music.player.walkman.player.R;

public class DialogUtils {

    /**
     * Yes calls listener.onConfirm(); no just closes the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, final OnConfirmListener listener) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
