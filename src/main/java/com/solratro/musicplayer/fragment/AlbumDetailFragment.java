/*
 * Shows one album's detail screen: a toolbar titled with the album name, a detail line, the album
 * art as thumbnail and background, a banner ad, and a nested song list. All input comes from the
 * arguments Bundle that newInstance writes and onViewCreated reads back. onViewCreated then wires
 * the toolbar, starts the async art load, commits SongListFragment into the child fragment manager
 * and finally loads the ad. The shuffle button reaches that nested list through the same child
 * fragment manager, so both must keep using getChildFragmentManager and the layout_list_song
 * container.
 */
package com.solratro.musicplayer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.music.store.main.StoreHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.util.MediaStoreHelper;

public class AlbumDetailFragment extends Fragment {

    /**
     * Keys shared by newInstance and onViewCreated; changing one side alone makes the reads return
     * 0 or null.
     */
    private static final String ARG_ALBUM_ID = "albumId";
    private static final String ARG_ALBUM_NAME = "albumName";
    private static final String ARG_ALBUM_DETAIL = "albumDetail";

    /**
     * Use this factory rather than the bare constructor: onViewCreated calls getArguments()
     * without a null check, and the Bundle is kept when the framework recreates the fragment.
     */
    public static AlbumDetailFragment newInstance(long id, String name, String detail) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ALBUM_ID, id);
        args.putString(ARG_ALBUM_NAME, name);
        args.putString(ARG_ALBUM_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this empty public constructor to recreate the fragment; state comes back
     * through the arguments, not fields.
     */
    public AlbumDetailFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d("TAG::", "AlbumDetailFragment");
        // Inflates the same fragment_detail layout that ArtistDetailFragment uses.
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String albumName = getArguments().getString(ARG_ALBUM_NAME);
        final long albumID = getArguments().getLong(ARG_ALBUM_ID);
        final String albumDetail = getArguments().getString(ARG_ALBUM_DETAIL);
        //toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(albumName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity back stack, returning to the screen whose transaction added
                // this one with addToBackStack, such as AlbumListFragment.openAlbumDetail.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        toolbar.inflateMenu(R.menu.menu_detail);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = false;
                if (item.getItemId() == R.id.action_search) {
                    // Go to search screen
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replaces the whole content_layout, not the child container, and goes on the
                    // back stack so back returns to this album.
                    transaction.replace(R.id.content_layout, SearchFragment.newInstance());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    handled = true;
                }
                return handled;
            }
        });

        TextView detailText = (TextView) view.findViewById(R.id.text_detail);
        detailText.setText(albumDetail);

        final ImageView backgroundView = (ImageView) view.findViewById(R.id.thumbnail_background);
        final ImageView thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        final View maskView = view.findViewById(R.id.mask);
        // Loads the art for albumID asynchronously; the listener runs later and writes the same
        // bitmap into both image views.
        ImageLoader.getInstance().loadImage(MediaStoreHelper.getAlbumArtUri(albumID).toString(),
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        thumbnailView.setImageBitmap(bitmap);
                        backgroundView.setImageBitmap(bitmap);
                        // The mask is made visible only on success, so a failed load leaves it as
                        // the layout declares it.
                        maskView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {}
                });

        view.findViewById(R.id.btn_shuffle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The song list sits in the child fragment manager under layout_list_song.
                // Before the replace below has run, nothing is found and the tap does nothing.
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_list_song);
                if (fragment != null && fragment instanceof SongListFragment) {
                    ((SongListFragment) fragment).shuffle();
                }
            }
        });

        // This uses the child fragment manager, which the shuffle lookup above relies on. 5
        // is the same value AlbumListFragment passes with an album id to addItemToQueue.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_list_song, SongListFragment.newInstance(
                5, albumName, albumID));
        transaction.commit();
        // Runs last, after the child transaction is committed; the ad load does not use the song
        // list.
        setupViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once each time the fragment is created, including recreation, before any view
        // exists.
        StoreHelper.onScreenCreated(getActivity(), "other");
    }

    private void setupViews(View view) {
        AdView adView = (AdView) view.findViewById(R.id.ad_view);
        // The listener is set before loadAd so the first result already reaches it.
        adView.setAdListener(new AlbumDetailAdListener(this, adView));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
