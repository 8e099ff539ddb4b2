/*
 * Lists the media store's genres. A second query per genre counts its music members, and genres
 * that count zero are dropped.
 */
package com.player.blu.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.player.blu.model.Genre;

import java.util.ArrayList;
import java.util.List;

public class GenreRepository {

    /** The device's genres by name, each with its number of songs; empty genres are left out. */
    public static List<Genre> getAllGenres(Context context) {
        List<Genre> genres = new ArrayList<>();
        // Declared outside the try so finally can close it whether or not the loop throws.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID, MediaStore.Audio.GenresColumns.NAME},
                    null, null, MediaStore.Audio.Genres.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    // One extra query per genre, so the cost grows with the number of genres.
                    int songCount = getSongCount(context, id);
                    if (songCount > 0) {
                        genres.add(new Genre(id, cursor.getString(1), songCount));
                    }
                }
            }
        } catch (SecurityException e) {
            // no storage permission yet
        } finally {
            if (cursor != null) cursor.close();
        }
        // If a query lacks storage permission, the genres gathered so far are returned, an empty
        // list when the first query fails.
        return genres;
    }

    private static int getSongCount(Context context, long genreId) {
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID},
                MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0", null, null)) {
            // Only music files count, the same filter the song lists use, so a genre holding only
            // other audio is left out.
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
