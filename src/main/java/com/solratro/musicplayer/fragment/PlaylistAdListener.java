/*
 * Listener that PlaylistDetailFragment attaches to its banner before loading it; it keeps both the
 * fragment and the exact view whose visibility it switches.
 */
package com.solratro.musicplayer.fragment;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Makes the given AdView visible from onAdLoaded() and hides it when loading fails.
 */
class PlaylistAdListener extends AdListener {
    final PlaylistDetailFragment fragment;
    /**
     * The same AdView this listener is attached to, so each callback changes the banner that
     * reported it.
     */
    final AdView adView;

    PlaylistAdListener(PlaylistDetailFragment fragment, AdView adView) {
        this.fragment = fragment;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The base callback runs first, then the view is hidden.
        super.onAdFailedToLoad(errorCode);
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }
}
