/*
 * Builds its view in code: a text field over a ListView whose SongAdapter lists the songs with the
 * typed text in their title. Each edit runs afterTextChanged, which queries the media store again
 * and replaces the adapter's contents. A tap on a result plays through SongAdapter.
 */
package com.solratro.musicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.util.MediaStoreHelper;

import java.util.ArrayList;

/**
 * A search box above the songs whose title contains its text; an empty box shows every song.
 */
public class SearchFragment extends Fragment implements TextWatcher {

    /**
     * Made again on each onCreateView; afterTextChanged writes to it.
     */
    private SongAdapter adapter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText searchText = new EditText(getContext());
        searchText.setHint(R.string.search);
        ListView listView = new ListView(getContext());
        layout.addView(searchText);
        layout.addView(listView);
        // SongAdapter sets itself as the ListView's adapter and tap listener, so no more wiring is
        // needed.
        adapter = new SongAdapter(listView, new ArrayList<>());
        searchText.addTextChangedListener(this);
        // Run by hand so the list is filled before anything is typed; empty text makes the pattern
        // "%%", which matches every title.
        afterTextChanged(searchText.getText());
        return layout;
    }

    @Override
    public void afterTextChanged(Editable s) {
        adapter.clear();
        // The text goes in as a bound argument, not into the SQL, but % and _ typed by the user
        // still act as LIKE wildcards.
        adapter.addAll(MediaStoreHelper.querySongs(getContext(), "title LIKE ?", new String[]{"%" + s + "%"}));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
