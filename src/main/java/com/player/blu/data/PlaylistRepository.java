/*
 * Flattens every playlist into one mixed list for a sectioned view.
 */
package com.player.blu.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class PlaylistRepository {

    /** Each playlist's name (a String header) followed by its songs, playlists ordered by name. */
    public static List<Object> getPlaylistItems(Context context) {
        List<Object> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME},
                    null, null, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Header then songs: playlist "Road" with two songs adds "Road", song, song,
                    // and an empty playlist still adds its header.
                    items.add(cursor.getString(1));
                    items.addAll(SongRepository.getPlaylistSongs(context, cursor.getLong(0)));
                }
            }
        } catch (SecurityException e) {
            // no storage permission yet
        } finally {
            if (cursor != null) cursor.close();
        }
        // Without storage permission the items gathered so far are returned, empty if the playlist
        // query fails.
        return items;
    }
}
