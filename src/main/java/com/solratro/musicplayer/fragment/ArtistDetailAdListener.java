/*
 * Shows or hides the artist detail banner by the outcome of its ad request.
 * ArtistDetailFragment.setupViews registers one instance on the AdView before calling loadAd, so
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
class ArtistDetailAdListener extends AdListener {
    final ArtistDetailFragment fragment;
    final AdView adView;

    ArtistDetailAdListener(ArtistDetailFragment artistDetailFragment, AdView adView) {
        fragment = artistDetailFragment;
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
