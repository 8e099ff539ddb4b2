/*
 * Builds artists from one song query: songs are grouped into albums, then albums are grouped by
 * artist id.
 */
package com.player.blu.data;

import android.content.Context;
import android.provider.MediaStore;

import com.player.blu.model.Album;
import com.player.blu.model.Artist;
import com.player.blu.util.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArtistRepository {

    /** The device's artists in the stored artist sort order, each with its albums. */
    public static List<Artist> getAllArtists(Context context) {
        // ALBUM_KEY and then TRACK after the stored order keep each artist's albums together and
        // their songs in track order.
        String sortOrder = AppPreferences.getInstance(context).getArtistSortOrder()
                + ", " + MediaStore.Audio.AudioColumns.ALBUM_KEY
                + ", " + MediaStore.Audio.AudioColumns.TRACK;
        List<Album> albums = AlbumRepository.splitIntoAlbums(SongRepository.getSongs(context, null, null, sortOrder));
        // First-seen order is kept, so artists appear in the order of their first album in the
        // sorted songs.
        Map<Long, List<Album>> groups = new LinkedHashMap<>();
        for (Album album : albums) {
            List<Album> group = groups.get(album.getArtistId());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(album.getArtistId(), group);
            }
            group.add(album);
        }
        List<Artist> artists = new ArrayList<>();
        for (List<Album> group : groups.values()) {
            artists.add(new Artist(group));
        }
        return artists;
    }
}
