package com.music.store.main;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for an outside library that can't be had here: it only logs each screen's name.
 */
public class StoreHelper {

    public static void onScreenCreated(Activity activity, String screenName) {
        Log.d("StoreHelper", "screen created: " + screenName);
    }
}
