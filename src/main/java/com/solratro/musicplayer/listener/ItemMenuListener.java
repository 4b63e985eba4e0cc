/*
 * Reports a tap on a row's menu button by its adapter position at that moment.
 */
package com.solratro.musicplayer.listener;

public interface ItemMenuListener {
    void onItemMenuClick(int position);
}
