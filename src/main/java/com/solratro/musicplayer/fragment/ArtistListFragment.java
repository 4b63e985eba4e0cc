/*
 * Lists the device's artists in a single-column list and drives the per-artist actions through
 * BaseListFragment's load and action flow. A tap opens ArtistDetailFragment. The item menu stores
 * selectedPosition and opens the action dialog with no type, so the dialog offers only shuffle,
 * play next and add to queue, and those read that position when they run.
 */
package com.solratro.musicplayer.fragment;

import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.adapter.ArtistAdapter;
import com.solratro.musicplayer.listener.ItemClickListener;
import com.solratro.musicplayer.listener.ItemMenuListener;
import com.solratro.musicplayer.model.Artist;
import com.solratro.musicplayer.util.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class ArtistListFragment extends BaseListFragment {

    /**
     * setupViews replaces this initial list before building the adapter, and the adapter then
     * shares the new list with loadItems.
     */
    private List<Artist> artists = new ArrayList<>();
    private TextView emptyText;
    private View loadingLayout;
    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    private int selectedPosition;

    public static ArtistListFragment newInstance() {
        return new ArtistListFragment();
    }

    @Override
    protected void setupViews(View view) {
        artists = new ArrayList<>();
        adapter = new ArtistAdapter(getActivity(), artists, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openArtistDetail(position);
            }
        });
        adapter.setItemMenuListener(new ItemMenuListener() {
            @Override
            public void onItemMenuClick(int position) {
                selectedPosition = position;
                // newInstance() sets no type, so the dialog falls back to TYPE_DEFAULT and hides
                // the album-art, rename and delete buttons.
                ChooseActionDialogFragment fragment = ChooseActionDialogFragment.newInstance();
                fragment.setTargetFragment(ArtistListFragment.this, 256);
                fragment.show(getActivity().getSupportFragmentManager(), null);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        emptyText = (TextView) view.findViewById(R.id.text_no_item);
        loadingLayout = view.findViewById(R.id.loading_layout);
    }

    @Override
    protected void playSelected() {
        // items must already hold the songs from loadSelectedSongs; ActionTask runs that first.
        MediaStoreHelper.addItemToQueue(getActivity(), items,
                artists.get(selectedPosition).getId(), 4);
    }

    @Override
    protected void loadSelectedSongs() {
        // Runs on a background thread; clearing first drops songs from an earlier action. For
        // artist id 42 the selection reads "artist_id = 42".
        items.clear();
        items.addAll(MediaStoreHelper.querySongs(getActivity(),
                MediaStore.Audio.Media.ARTIST_ID + " = " + artists.get(selectedPosition).getId()));
    }

    @Override
    protected void showLoading() {
        emptyText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void loadItems() {
        // Runs off the main thread from LoadTask; the adapter only hears of the change in
        // showResults.
        artists.addAll(MediaStoreHelper.queryArtists(getContext()));
    }

    @Override
    protected void showResults() {
        loadingLayout.setVisibility(View.GONE);
        if (artists.isEmpty()) {
            emptyText.setText(R.string.no_have_artist);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private void openArtistDetail(int position) {
        Artist artist = artists.get(position);
        long id = artist.getId();
        String name = artist.getName();
        // For 7 songs this builds "7 " followed by the num_of_songs string.
        String detail = artist.getSongCount() + " " + getString(R.string.num_of_songs);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Goes on the activity back stack, so the detail screen's back button returns here.
        transaction.replace(R.id.content_layout, ArtistDetailFragment.newInstance(id, name, detail));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onChangeAlbumArt() {

    }

    @Override
    public void onRename() {

    }

    @Override
    public void onDelete() {

    }
}
