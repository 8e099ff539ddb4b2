package com.player.blu.util;

import android.content.Context;
import android.text.TextUtils;

import com.player.blu.R;
import com.player.blu.model.Album;
import com.player.blu.model.Artist;
import com.player.blu.model.Genre;
import com.player.blu.model.Song;

import java.util.Locale;

/**
 * Second-line texts of the library rows.
 */
public class MediaTextFormatter {
    private static final String SEPARATOR = " • ";

    public static String formatGenre(Context context, Genre genre) {
        return songCount(context, genre.songCount);
    }

    /** Fast-scroll section label: the upper-cased first character, "" for an empty name. */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** "Artist • 12 songs". */
    public static String getAlbumInfoString(Context context, Album album) {
        return join(album.getArtistName(), songCount(context, album.getSongCount()));
    }

    /** "3 albums • 12 songs". */
    public static String getArtistInfoString(Context context, Artist artist) {
        int albums = artist.getAlbumCount();
        return join(context.getResources().getQuantityString(R.plurals.x_albums, albums, albums),
                songCount(context, artist.getSongCount()));
    }

    /** "Artist • Album". */
    public static String getSongInfoString(Song song) {
        return join(song.artistName, song.albumName);
    }

    private static String songCount(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.x_songs, count, count);
    }

    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) return second == null ? "" : second;
        if (TextUtils.isEmpty(second)) return first;
        return first + SEPARATOR + second;
    }
}
