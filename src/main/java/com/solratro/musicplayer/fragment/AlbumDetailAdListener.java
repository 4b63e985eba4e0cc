package com.solratro.musicplayer.fragment;

import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Toggles adView visibility: a(int) hides it and a() shows it, each after the superclass call.
 */
class AlbumDetailAdListener extends com.google.android.gms.ads.a_2 {
    final AlbumDetailFragment fragment;
    final AdView adView;

    AlbumDetailAdListener(AlbumDetailFragment albumDetailFragment, AdView adView) {
        fragment = albumDetailFragment;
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
