/*
 * Lists the device's albums in a two-column grid and drives the per-album actions.
 * BaseListFragment calls setupViews, then runs showLoading, loadItems on a background thread and
 * showResults. The adapter is built on the same albums list that loadItems fills, so albums must
 * not be reassigned afterward. A tap opens AlbumDetailFragment. The item menu stores
 * selectedPosition and opens the action dialog, whose choices come back through the
 * ChooseActionListener methods. Those methods read that position, and so does the album-art change
 * that returns through onActivityResult.
 */
package com.solratro.musicplayer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.adapter.AlbumAdapter;
import com.solratro.musicplayer.activity.MainActivity;
import com.solratro.musicplayer.listener.ItemClickListener;
import com.solratro.musicplayer.listener.ItemMenuListener;
import com.solratro.musicplayer.model.Album;
import com.solratro.musicplayer.util.AlbumArtWriter;
import com.solratro.musicplayer.util.MediaStoreHelper;
import com.solratro.musicplayer.util.ThumbnailDecoder;
import com.solratro.musicplayer.util.ToastHelper;
import com.solratro.musicplayer.util.UriPathResolver;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends BaseListFragment {

    private List<Album> albums;
    private TextView emptyText;
    private View loadingLayout;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Index into albums of the item whose menu was opened last; playSelected, loadSelectedSongs
     * and onActivityResult all read it, so it must still match the list when they run.
     */
    private int selectedPosition;

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    @Override
    protected void setupViews(View view) {
        albums = new ArrayList<>();
        adapter = new AlbumAdapter(getActivity(), albums, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openAlbumDetail(position);
            }
        });
        adapter.setItemMenuListener(new ItemMenuListener() {
            @Override
            public void onItemMenuClick(int position) {
                selectedPosition = position;
                // TYPE_ALBUM makes the dialog show the change-album-art button, which leads to
                // onChangeAlbumArt.
                ChooseActionDialogFragment fragment = ChooseActionDialogFragment.newInstanceOfType(ChooseActionDialogFragment.TYPE_ALBUM);
                // The target fragment is how the dialog finds this fragment as its
                // ChooseActionListener.
                fragment.setTargetFragment(AlbumListFragment.this, 256);
                fragment.show(getActivity().getSupportFragmentManager(), null);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        emptyText = (TextView) view.findViewById(R.id.text_no_item);
        loadingLayout = view.findViewById(R.id.loading_layout);
    }

    @Override
    protected void playSelected() {
        // Expects items to be filled already; ActionTask runs loadSelectedSongs before it
        // dispatches the action.
        MediaStoreHelper.addItemToQueue(getActivity(), items, albums.get(selectedPosition).getId(),
                5);
    }

    @Override
    protected void loadSelectedSongs() {
        // Runs on ActionTask's background thread; clearing first keeps songs from an earlier
        // action from piling up. For an album with id 42 the selection reads "album_id = 42".
        items.clear();
        items.addAll(MediaStoreHelper.querySongs(getActivity(),
                MediaStore.Audio.Media.ALBUM_ID + " = " + albums.get(selectedPosition).getId()));
    }

    @Override
    protected void showLoading() {
        emptyText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void loadItems() {
        // Called from LoadTask.doInBackground, off the main thread; the adapter is not told until
        // showResults runs. It appends, so each fresh list from setupViews gets exactly one load.
        albums.addAll(MediaStoreHelper.queryAlbums(getContext()));
    }

    @Override
    protected void showResults() {
        loadingLayout.setVisibility(View.GONE);
        // With no albums the grid stays hidden as showLoading left it, and only the message shows.
        if (albums.isEmpty()) {
            emptyText.setText(R.string.no_have_album);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private void openAlbumDetail(int position) {
        Album album = albums.get(position);
        long id = album.getId();
        String name = album.getName();
        // For artist "A" with 12 songs this builds "A . 12 " followed by the num_of_songs string.
        String detail = album.getArtist() + " . " + album.getSongCount() + " " + getString(R.string.num_of_songs);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the activity's content_layout and goes on the back stack, so the detail
        // screen's back button returns to this list.
        transaction.replace(R.id.content_layout, AlbumDetailFragment.newInstance(id, name, detail));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onChangeAlbumArt() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Opens a picker for any image type. Because it is started from the fragment, the result
        // comes back to this fragment's onActivityResult with request code 258.
        startActivityForResult(intent, 258);
    }

    @Override
    public void onRename() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 258: an image was picked for the selected album's art
        if (requestCode == 258 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            String path = UriPathResolver.resolve(getContext(), imageUri);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Decodes the picked image sized against the screen's width in pixels.
            Bitmap thumbnail = new ThumbnailDecoder(getContext()).decode(path, metrics.widthPixels);
            if (AlbumArtWriter.writeAlbumArt(getContext(), thumbnail, albums.get(selectedPosition).getId())) {
                // Only the selected cell is rebound; the cast below needs the host activity to be
                // MainActivity.
                adapter.notifyItemChanged(selectedPosition);
                ((MainActivity) getActivity()).refresh();
            } else {
                ToastHelper.show(getContext(), getString(R.string.msg_change_album_art_fail), Toast.LENGTH_SHORT);
            }
        }
    }
}
