/*
 * Shows the songs of one album, artist or playlist in a plain ListView run by SongAdapter. Its
 * type and id travel in the arguments Bundle, so the fragment rebuilds the same list after
 * recreation. onCreateView runs the query and keeps the result for shuffle, which hands that list
 * on to MediaStoreHelper.addItemToQueue with the same type and id.
 */
package com.solratro.musicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.util.MediaStoreHelper;

import java.util.List;

/**
 * The songs of an album (type 5), an artist (4) or a playlist (3), given by its id.
 */
public class SongListFragment extends Fragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_ID = "id";

    /**
     * Filled in onCreateView; shuffle reads it, so it needs the view to have been created first.
     */
    private List<Playlist> songs;

    /**
     * name is not needed to find the songs, so it is not kept.
     */
    public static SongListFragment newInstance(int type, String name, long id) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putLong(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type = getArguments().getInt(ARG_TYPE);
        long id = getArguments().getLong(ARG_ID);
        // Playlist members come from their own query; every other type goes to the songs query.
        if (type == 3) {
            songs = MediaStoreHelper.queryPlaylistSongs(getContext(), id);
        } else {
            // Any type other than 5 filters by artist_id; the id is a bound string, so album 42
            // runs "album_id = ?" with "42".
            songs = MediaStoreHelper.querySongs(getContext(), (type == 5 ? "album_id" : "artist_id") + " = ?",
                    new String[]{String.valueOf(id)});
        }
        ListView listView = new ListView(getContext());
        new SongAdapter(listView, songs);
        return listView;
    }

    public void shuffle() {
        // The type and id come from the arguments, as in onCreateView.
        MediaStoreHelper.addItemToQueue(getContext(), songs, getArguments().getLong(ARG_ID),
                getArguments().getInt(ARG_TYPE));
    }
}
