/*
 * Sends playback commands to PlaybackService. Each method builds an explicit Intent for that
 * service, sets an action string naming the command, adds any extras and calls startService, which
 * also starts the service if it is not running. Callers need only a Context.
 */
package com.solratro.musicplayer.playback;

import android.content.Context;
import android.content.Intent;

import com.solratro.musicplayer.service.PlaybackService;

public class PlaybackCommands {

    public static void play(Context context) {
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        serviceIntent.setAction("action_play");
        context.startService(serviceIntent);
    }

    public static void playShuffle(Context context, long songListId) {
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        serviceIntent.setAction("action_play_shuffle");
        serviceIntent.putExtra("song_list_id", songListId);
        context.startService(serviceIntent);
    }

    //shuffle items in a folder
    public static void playShuffleInFolder(Context context, long songListId, String path) {
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        // Uses the same action as playShuffle; only the path_folder extra sets the two apart.
        serviceIntent.setAction("action_play_shuffle");
        serviceIntent.putExtra("song_list_id", songListId);
        serviceIntent.putExtra("path_folder", path);
        context.startService(serviceIntent);
    }

    public static void pause(Context context) {
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        serviceIntent.setAction("action_pause");
        context.startService(serviceIntent);
    }

    public static void next(Context context) {
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        serviceIntent.setAction("action_next");
        context.startService(serviceIntent);
    }

    public static void previous(Context context) {
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        serviceIntent.setAction("action_previous");
        context.startService(serviceIntent);
    }

    /**
     * Sends the action with no extras, so the intent carries no countdown length.
     */
    public static void startTimeCountdown(Context context){
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        serviceIntent.setAction("action_time_countdown");
        context.startService(serviceIntent);
    }
}
