/*
 * Holds one PlaybackFragment reference, fixed by the constructor.
 */
package com.solratro.musicplayer.fragment;

class PlaybackFragmentRef {
    final PlaybackFragment fragment;

    PlaybackFragmentRef(PlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
