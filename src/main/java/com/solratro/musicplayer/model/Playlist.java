/*
 * An immutable value for one song: its id, its album's id, its file path, title and artist.
 * PlaybackService compares getPath with the loaded song to decide whether to load again, and
 * SongAdapter shows the title and the artist.
 */
package com.solratro.musicplayer.model;

/**
 * One song entry of a play list: the queue and every song list hold these.
 */
public class Playlist {

    private final long id;
    private final long albumId;
    private final String path;
    private final String title;
    private final String artist;

    public Playlist(long id, long albumId, String path, String title, String artist) {
        this.id = id;
        this.albumId = albumId;
        this.path = path;
        this.title = title;
        this.artist = artist;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }
}
