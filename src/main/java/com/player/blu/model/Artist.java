/*
 * Groups albums under one artist and derives every artist value from them. Id and name come from
 * the first album, with -1 and "" when there are none, while the counts and the song list are
 * summed over all albums.
 */
package com.player.blu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of one artist id. Artist data is read from the first album.
 */
public class Artist {
    public final List<Album> albums;

    public Artist(List<Album> albums) {
        this.albums = albums;
    }

    public long getId() {
        return albums.isEmpty() ? -1 : albums.get(0).getArtistId();
    }

    public String getName() {
        return albums.isEmpty() ? "" : albums.get(0).getArtistName();
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public int getSongCount() {
        int count = 0;
        for (Album album : albums) {
            count += album.getSongCount();
        }
        return count;
    }

    /**
     * Builds a new list on each call by joining the albums' song lists in album order; for
     * example, albums of 3 and 2 songs give 5 songs.
     */
    public List<Song> getSongs() {
        List<Song> songs = new ArrayList<>();
        for (Album album : albums) {
            songs.addAll(album.songs);
        }
        return songs;
    }
}
