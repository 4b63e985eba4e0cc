package com.solratro.musicplayer.fragment;

import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Toggles adView visibility: a(int) hides it and a() shows it, each after the superclass call.
 */
class ArtistDetailAdListener extends com.google.android.gms.ads.a_2 {
    final ArtistDetailFragment fragment;
    final AdView adView;

    ArtistDetailAdListener(ArtistDetailFragment artistDetailFragment, AdView adView) {
        fragment = artistDetailFragment;
        this.adView = adView;
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        adView.setVisibility(View.GONE);
    }

    @Override
    public void a() {
        super.a();
        adView.setVisibility(View.VISIBLE);
    }
}
