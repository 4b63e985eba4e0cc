package com.solratro.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (see README): MainActivity in Robolectric on the stand-in media store,
 * filled from songs.csv. Prints what the album screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestStore.setUp();
        MainActivity activity = TestStore.startApp();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        System.out.println("Albums screen:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + texts(grid.getChildAt(i)));
        }
        TextView empty = activity.findViewById(R.id.text_no_item);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println("  " + empty.getText());
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
