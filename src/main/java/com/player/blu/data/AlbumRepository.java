/*
 * Builds the album list from a single song query by grouping songs by album id.
 */
package com.player.blu.data;

import android.content.Context;
import android.provider.MediaStore;

import com.player.blu.model.Album;
import com.player.blu.model.Song;
import com.player.blu.util.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumRepository {

    /** The device's albums in the stored album sort order. */
    public static List<Album> getAllAlbums(Context context) {
        // TRACK is appended so that, after the stored order, songs inside each album come out in
        // track order.
        String sortOrder = AppPreferences.getInstance(context).getAlbumSortOrder()
                + ", " + MediaStore.Audio.AudioColumns.TRACK;
        return splitIntoAlbums(SongRepository.getSongs(context, null, null, sortOrder));
    }

    /** Groups songs by album id, keeping the order in which each album first appears. */
    static List<Album> splitIntoAlbums(List<Song> songs) {
        // A LinkedHashMap keeps albums in first-seen order: songs with album ids 7, 3, 7 give
        // album 7 with two songs, then album 3.
        Map<Long, List<Song>> groups = new LinkedHashMap<>();
        for (Song song : songs) {
            List<Song> group = groups.get(song.albumId);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(song.albumId, group);
            }
            group.add(song);
        }
        List<Album> albums = new ArrayList<>();
        for (List<Song> group : groups.values()) {
            albums.add(new Album(group));
        }
        return albums;
    }
}
