package com.solratro.musicplayer.util;

import com.solratro.musicplayer.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * What the player plays: the queue, the index of the current song in it, and whether it is paused.
 * PlaybackService keeps these up to date; the screens read them.
 */
public class PlaybackState {

    public static List<Playlist> songs = new ArrayList<>();
    public static int currentIndex = 0;
    public static boolean paused = true;
    public static boolean customEqualizerEnabled = false;
}
