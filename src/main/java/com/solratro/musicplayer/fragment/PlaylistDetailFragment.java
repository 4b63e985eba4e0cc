/*
 * Screen for one playlist. The id, name and detail text come from the arguments bundle: the name
 * titles a toolbar and the detail fills a text view. A child SongListFragment, built from the name
 * and id, lists the songs in a nested container. The toolbar's back button pops the activity back
 * stack, and its search item swaps the activity content for a SearchFragment. The shuffle button
 * forwards to the child list. A banner ad starts loading as the view is created, and onCreate
 * reports the screen to StoreHelper.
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

public class PlaylistDetailFragment extends Fragment {

    private static final String ARG_PLAYLIST_ID = "playlistId";
    private static final String ARG_PLAYLIST_NAME = "playlistName";
    private static final String ARG_PLAYLIST_DETAIL = "playlistDetail";

    public PlaylistDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The values go through setArguments so they survive when the system recreates the fragment;
     * the view code reads them back from the bundle.
     */
    public static PlaylistDetailFragment newInstance(long playlistId, String playlistName, String playlistDetail) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        args.putString(ARG_PLAYLIST_NAME, playlistName);
        args.putString(ARG_PLAYLIST_DETAIL, playlistDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAG::", "PlaylistDetailFragment");
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is non-null only for instances built by newInstance.
        final String playlistName = getArguments().getString(ARG_PLAYLIST_NAME);
        final long playlistId = getArguments().getLong(ARG_PLAYLIST_ID);
        String playlistDetail = getArguments().getString(ARG_PLAYLIST_DETAIL);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(playlistName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's back stack, not the child manager's.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        toolbar.inflateMenu(R.menu.menu_detail);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replaces the activity's whole content area; adding to the back stack lets
                    // back return to this playlist.
                    ft.replace(R.id.content_layout, SearchFragment.newInstance());
                    ft.addToBackStack(null);
                    ft.commit();
                    return true;
                }
                // Returning false leaves other menu items to other handlers.
                return false;
            }
        });
        ((TextView) view.findViewById(R.id.text_detail)).setText(playlistDetail);
        view.findViewById(R.id.btn_shuffle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Found through the child fragment manager by container id. Shuffle runs only
                // once the SongListFragment from the commit below is attached.
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_list_song);
                if (fragment != null && fragment instanceof SongListFragment)
                    ((SongListFragment) fragment).shuffle();
            }
        });

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so each view creation leaves a
        // single list.
        fragmentTransaction.replace(R.id.layout_list_song, SongListFragment.newInstance(3, playlistName, playlistId));
        fragmentTransaction.commit();
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the screen under the tag "other" once per fragment creation.
        StoreHelper.onScreenCreated(getActivity(), "other");
    }

    private void initViews(View view) {
        AdView adView = (AdView) view.findViewById(R.id.ad_view);
        // The listener is set before loadAd, so the load result reaches it.
        adView.setAdListener(new PlaylistAdListener(this, adView));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
