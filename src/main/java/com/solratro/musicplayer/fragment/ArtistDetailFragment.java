/*
 * Shows one artist's detail screen: a toolbar titled with the artist name, a detail line, a banner
 * ad and a nested song list, with no image load. The values arrive in the arguments Bundle from
 * newInstance and are read in onViewCreated. onViewCreated wires the toolbar, commits
 * SongListFragment into the child fragment manager and then loads the ad. The shuffle button finds
 * that nested list through the same child fragment manager.
 */
package com.solratro.musicplayer.fragment;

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
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.music.store.main.StoreHelper;
import com.sony.xperia.music.player.walkman.player.R;

public class ArtistDetailFragment extends Fragment {

    /**
     * Keys shared by newInstance and onViewCreated; a mismatch makes the reads return 0 or null.
     */
    private static final String ARG_ARTIST_ID = "artistId";
    private static final String ARG_ARTIST_NAME = "artistName";
    private static final String ARG_ARTIST_DETAIL = "artistDetail";

    /**
     * Use this factory rather than the bare constructor, since onViewCreated reads getArguments()
     * without a null check and the Bundle survives recreation.
     */
    public static ArtistDetailFragment newInstance(long id, String name, String detail) {
        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ARTIST_ID, id);
        args.putString(ARG_ARTIST_NAME, name);
        args.putString(ARG_ARTIST_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    public ArtistDetailFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d("TAG::", "ArtistDetailFragment");
        // Shares fragment_detail with AlbumDetailFragment; its thumbnail views are left as the
        // layout sets them.
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String artistName = getArguments().getString(ARG_ARTIST_NAME);
        final long artistID = getArguments().getLong(ARG_ARTIST_ID);
        final String artistDetail = getArguments().getString(ARG_ARTIST_DETAIL);
        //toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(artistName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to whatever added this screen to the back stack, such as
                // ArtistListFragment.openArtistDetail.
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
                    // Replaces the whole content_layout and goes on the back stack, so back
                    // returns to this artist.
                    transaction.replace(R.id.content_layout, SearchFragment.newInstance());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    handled = true;
                }
                return handled;
            }
        });

        TextView detailText = (TextView) view.findViewById(R.id.text_detail);
        detailText.setText(artistDetail);

        view.findViewById(R.id.btn_shuffle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the song list in the child fragment manager. If the replace below has
                // not run yet, the tap does nothing.
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_list_song);
                if (fragment != null && fragment instanceof SongListFragment) {
                    ((SongListFragment) fragment).shuffle();
                }
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Uses the child fragment manager that the shuffle lookup relies on; 4 is the value
        // ArtistListFragment passes with an artist id to addItemToQueue.
        transaction.replace(R.id.layout_list_song, SongListFragment.newInstance(
                4, artistName, artistID));
        transaction.commit();
        // Runs after the child commit; the ad load does not use the song list.
        setupViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreHelper.onScreenCreated(getActivity(), "other");
    }

    private void setupViews(View view) {
        AdView adView = (AdView) view.findViewById(R.id.ad_view);
        // The listener goes on before loadAd so the first result already reaches it.
        adView.setAdListener(new ArtistDetailAdListener(this, adView));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
