package com.player.blu.model;

import java.util.List;

/**
 * The songs of one album id, in query order. Album data is read from the first song.
 */
public class Album {
    public final List<Song> songs;

    public Album(List<Song> songs) {
        this.songs = songs;
    }

    public long getId() {
        return getFirstSong().albumId;
    }

    public String getTitle() {
        return getFirstSong().albumName;
    }

    public long getArtistId() {
        return getFirstSong().artistId;
    }

    public String getArtistName() {
        return getFirstSong().artistName;
    }

    public int getSongCount() {
        return songs.size();
    }

    public Song getFirstSong() {
        return songs.isEmpty() ? Song.EMPTY_SONG : songs.get(0);
    }
}
