/*
 * Shows or hides the album detail banner by the outcome of its ad request.
 * AlbumDetailFragment.setupViews registers one instance on the AdView before calling loadAd, so
 * the first load result sets visibility.
 */
package com.solratro.musicplayer.fragment;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Toggles adView visibility: onAdFailedToLoad hides it and onAdLoaded shows it, each after the
 * superclass call.
 */
class AlbumDetailAdListener extends AdListener {
    final AlbumDetailFragment fragment;
    final AdView adView;

    AlbumDetailAdListener(AlbumDetailFragment albumDetailFragment, AdView adView) {
        fragment = albumDetailFragment;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }
}
