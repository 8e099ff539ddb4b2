/*
 * Every public reader goes through query, which ANDs its selection onto the music filter, reads
 * one Song per row by fixed column index and closes the cursor. The folder, album and artist
 * readers query the main audio table. The genre and playlist readers query member tables and pass
 * AUDIO_ID as the id column, so ids from both kinds of table match.
 */
package com.player.blu.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.player.blu.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads songs from the device's media store. Only music files are listed; values always go in as
 * selection arguments.
 */
public class SongRepository {
    private static final String MUSIC_SELECTION = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";

    /**
     * query reads these columns by position 0 to 10 into the Song constructor, so any change here
     * must change both in step.
     */
    private static String[] projection(String idColumn) {
        return new String[]{
                idColumn,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.YEAR,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST_ID,
                MediaStore.Audio.AudioColumns.ARTIST,
        };
    }

    /**
     * selection may be null or empty, which keeps only the music filter; selectionArgs fill its ?
     * marks in order.
     */
    public static List<Song> getSongs(Context context, String selection, String[] selectionArgs, String sortOrder) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID,
                selection, selectionArgs, sortOrder);
    }

    /**
     * One album's songs, sorted by track number.
     */
    public static List<Song> getAlbumSongs(Context context, long albumId) {
        return getSongs(context, MediaStore.Audio.AudioColumns.ALBUM_ID + " = ?",
                new String[]{String.valueOf(albumId)}, MediaStore.Audio.AudioColumns.TRACK);
    }

    /**
     * Sorting by ALBUM_KEY first keeps each album's songs together, then TRACK orders them inside
     * it.
     */
    public static List<Song> getArtistSongs(Context context, long artistId) {
        return getSongs(context, MediaStore.Audio.AudioColumns.ARTIST_ID + " = ?",
                new String[]{String.valueOf(artistId)},
                MediaStore.Audio.AudioColumns.ALBUM_KEY + ", " + MediaStore.Audio.AudioColumns.TRACK);
    }

    /**
     * Reads the genre's member table, where each row's AUDIO_ID is the song id.
     */
    public static List<Song> getGenreSongs(Context context, long genreId) {
        return query(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                MediaStore.Audio.Genres.Members.AUDIO_ID, null, null,
                MediaStore.Audio.Genres.Members.DEFAULT_SORT_ORDER);
    }

    /** The songs at any depth below the folder. */
    public static List<Song> getFolderSongs(Context context, String folderPath) {
        // The trailing slash stops a sibling folder sharing the prefix from matching:
        // "/sdcard/Music" becomes "/sdcard/Music/%", which excludes "/sdcard/Music2/a.mp3".
        String path = folderPath.endsWith("/") ? folderPath : folderPath + "/";
        return getSongs(context, MediaStore.Audio.AudioColumns.DATA + " LIKE ?",
                new String[]{path + "%"}, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    /** The members of a playlist, in play order. */
    static List<Song> getPlaylistSongs(Context context, long playlistId) {
        // Package-private: PlaylistRepository uses it to fill each playlist's section.
        return query(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null,
                MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
    }

    /**
     * idColumn names the column holding the song id (AUDIO_ID in member tables). A missing
     * provider or a failed query gives an empty list.
     */
    private static List<Song> query(Context context, Uri uri, String idColumn, String selection,
                                    String[] selectionArgs, String sortOrder) {
        // The parentheses keep a caller's OR inside the filter: "a = ? OR b = ?" becomes "IS_MUSIC
        // != 0 AND (a = ? OR b = ?)".
        String where = TextUtils.isEmpty(selection) ? MUSIC_SELECTION : MUSIC_SELECTION + " AND (" + selection + ")";
        List<Song> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The query can return null when the provider is unavailable; then the list stays
            // empty.
            cursor = context.getContentResolver().query(uri, projection(idColumn), where, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    songs.add(new Song(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getInt(3),
                            cursor.getLong(4),
                            cursor.getString(5),
                            cursor.getLong(6),
                            cursor.getLong(7),
                            cursor.getString(8),
                            cursor.getLong(9),
                            cursor.getString(10)));
                }
            }
        } catch (SecurityException e) {
            // no storage permission yet
        } finally {
            // Closed in finally so the cursor is released even if a row fails to read or
            // permission is refused.
            if (cursor != null) cursor.close();
        }
        // Lacking storage permission gives the songs read so far, an empty list when the query
        // itself is refused.
        return songs;
    }
}
