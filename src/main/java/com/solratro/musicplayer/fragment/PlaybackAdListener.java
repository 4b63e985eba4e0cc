/*
 * Ad listener that keeps a PlaybackFragment; its empty load-failure override ignores failures.
 */
package com.solratro.musicplayer.fragment;

import com.google.android.gms.ads.AdListener;

class PlaybackAdListener extends AdListener {
    final PlaybackFragment fragment;

    PlaybackAdListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
