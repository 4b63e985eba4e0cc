/*
 * Reports a tap on a list row by its adapter position at the moment of the tap.
 */
package com.solratro.musicplayer.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
