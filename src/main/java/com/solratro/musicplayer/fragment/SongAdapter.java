/*
 * An ArrayAdapter of songs that sets itself on the ListView it is given, both as its adapter and
 * as its tap listener. Each row shows the song's title and artist. A tap copies the shown list
 * into PlaybackState.songs, sets currentIndex to the tapped row, and asks PlaybackCommands to
 * play, so the queue becomes what was on screen.
 */
package com.solratro.musicplayer.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.model.Playlist;
import com.solratro.musicplayer.playback.PlaybackCommands;
import com.solratro.musicplayer.util.PlaybackState;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows songs in a ListView as item_song rows. A tap makes the shown songs the queue and plays
 * from the tapped one.
 */
class SongAdapter extends ArrayAdapter<Playlist> implements AdapterView.OnItemClickListener {

    /**
     * The same list ArrayAdapter works on, so clear and addAll on the adapter change it too; a tap
     * copies it from here.
     */
    private final List<Playlist> songs;

    SongAdapter(ListView listView, List<Playlist> songs) {
        // Naming text_title lets ArrayAdapter's default binding find a TextView; getView then
        // writes over the text it puts there.
        super(listView.getContext(), R.layout.item_song, R.id.text_title, songs);
        this.songs = songs;
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates or reuses the row and sets text_title from toString, which the next lines
        // replace.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text_title)).setText(getItem(position).getTitle());
        ((TextView) view.findViewById(R.id.text_artist)).setText(getItem(position).getArtist());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copied so a later search, which changes this list, leaves the playing queue alone.
        PlaybackState.songs = new ArrayList<>(songs);
        // The ListView has no header rows, so the tapped position is also the index in the copied
        // queue.
        PlaybackState.currentIndex = position;
        PlaybackCommands.play(getContext());
    }
}
