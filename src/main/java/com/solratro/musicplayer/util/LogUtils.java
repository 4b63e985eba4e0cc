package com.solratro.musicplayer.util;

import android.util.Log;

public class LogUtils {

    public static void error(String message) {
        Log.e("MusicPlayer", message);
    }
}
