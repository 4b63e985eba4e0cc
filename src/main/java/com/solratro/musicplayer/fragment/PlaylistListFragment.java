/*
 * Lists the media store's playlists in ArtistAdapter rows, filling in the hooks of
 * BaseListFragment for setting up views, showing loading, loading items and showing results. A
 * row's menu records selectedPosition and opens a ChooseActionDialogFragment whose target is this
 * fragment. The action overrides here (play, load songs, rename, delete) all work on the playlist
 * at selectedPosition through selected(). A tap on a row opens PlaylistDetailFragment on the back
 * stack, and a rename or delete rebuilds this fragment so the list is read again.
 */
package com.solratro.musicplayer.fragment;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.adapter.ArtistAdapter;
import com.solratro.musicplayer.model.Artist;
import com.solratro.musicplayer.util.DialogUtils;
import com.solratro.musicplayer.util.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store's playlists with their song counts; the item menu can also rename and delete one.
 */
public class PlaylistListFragment extends BaseListFragment {

    /**
     * Playlists held as Artist values (id, name, song count); a new list is made on each view
     * setup.
     */
    private List<Artist> playlists;
    private TextView emptyText;
    private View loadingLayout;
    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    /**
     * Set when a row's menu is tapped, before the dialog opens; every later action reads it
     * through selected().
     */
    private int selectedPosition;

    public static PlaylistListFragment newInstance() {
        return new PlaylistListFragment();
    }

    @Override
    protected void setupViews(View view) {
        // loadItems only appends, so starting from a new list here keeps a rebuilt view from
        // listing every playlist twice.
        playlists = new ArrayList<>();
        adapter = new ArtistAdapter(getActivity(), playlists, this::openPlaylistDetail);
        adapter.setItemMenuListener(position -> {
            selectedPosition = position;
            ChooseActionDialogFragment fragment = ChooseActionDialogFragment.newInstanceOfType(ChooseActionDialogFragment.TYPE_PLAYLIST);
            // The dialog reaches this fragment as its target.
            fragment.setTargetFragment(this, 256);
            fragment.show(getActivity().getSupportFragmentManager(), null);
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.text_no_item);
        loadingLayout = view.findViewById(R.id.loading_layout);
    }

    private Artist selected() {
        return playlists.get(selectedPosition);
    }

    @Override
    protected void playSelected() {
        // items is inherited from the base class.
        MediaStoreHelper.addItemToQueue(getActivity(), items, selected().getId(), 3);
    }

    @Override
    protected void loadSelectedSongs() {
        // Cleared first so songs left from an earlier pick do not stay in the list.
        items.clear();
        items.addAll(MediaStoreHelper.queryPlaylistSongs(getActivity(), selected().getId()));
    }

    @Override
    protected void showLoading() {
        // All three views are set, so only the loading layout shows, whatever state the last load
        // left.
        emptyText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void loadItems() {
        playlists.addAll(MediaStoreHelper.queryPlaylists(getContext()));
    }

    @Override
    protected void showResults() {
        loadingLayout.setVisibility(View.GONE);
        // With no playlists the message is shown and the list keeps the GONE state that
        // showLoading gave it.
        if (playlists.isEmpty()) {
            emptyText.setText(R.string.no_have_playlist);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter holds this same list, so a notify is enough to show what loadItems
            // added.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the playlists again after a rename or delete: a new view loads them as the base class
     * does.
     */
    private void reload() {
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    private void openPlaylistDetail(int position) {
        Artist playlist = playlists.get(position);
        // Built the same way as the row's detail text.
        String detail = playlist.getSongCount() + " " + getString(R.string.num_of_songs);
        // Unlike switching from the bar, this goes on the back stack, so back returns to the list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_layout, PlaylistDetailFragment.newInstance(playlist.getId(), playlist.getName(), detail))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onChangeAlbumArt() {

    }

    @Override
    public void onRename() {
        final EditText input = new EditText(getActivity());
        input.setText(selected().getName());
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // selected() is read when OK is tapped, not when the dialog opened.
                    MediaStoreHelper.renamePlaylist(getActivity(), selected().getId(), input.getText().toString());
                    reload();
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    @Override
    public void onDelete() {
        // The playlist's name is the confirm dialog's message; the delete runs only on
        // confirmation.
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete), selected().getName(), () -> {
            MediaStoreHelper.deletePlaylist(getActivity(), selected().getId());
            reload();
        });
    }
}
