/*
 * An immutable value of id, name and song count. For playlists the id is the playlist's media
 * store id, which rename, delete and the song queries take.
 */
package com.solratro.musicplayer.model;

/**
 * An artist, or any other named group of songs with a count (the playlists screen lists playlists
 * with it too).
 */
public class Artist {

    private final long id;
    private final String name;
    private final int songCount;

    public Artist(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }
}
