/*
 * A ContentProvider registered under the "media" authority that answers MediaStore audio queries
 * from fixed rows chosen by URI path. A three-segment path lists genres or playlists. Five
 * segments list a genre's or playlist's members. Other audio paths list songs filtered by the
 * first "column = ?" or "column LIKE ?" found in the selection. Tests switch it empty through a
 * static flag and read the sort orders it received from a static list.
 */
package com.player.blu.ui.fragments.mainactivity.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.player.blu.util.AppPreferences;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test stand-in for MediaStore (authority "media"): three songs, genres 30 and 31 (empty), playlist 40. */
public class FakeMediaStore extends ContentProvider {
    /**
     * These statics are shared with the tests and must be reset in their setUp; the list is
     * synchronized because queries may come from loader threads.
     */
    static boolean empty;
    static final List<String> sorts = Collections.synchronizedList(new ArrayList<>());
    /**
     * The order matches the array built by song(), so a selection column name maps to the array
     * index.
     */
    private static final List<String> COLS = Arrays.asList("_id", "title", "track", "year", "duration", "_data",
            "date_modified", "album_id", "album", "artist_id", "artist");

    private static Object[] song(long id, String title, long album, String albumName, long artist, String artistName, String path) {
        // The track number equals the id; year 2000, duration 1000 ms and date_modified 0 are the
        // same for every song.
        return new Object[]{id, title, (int) id, 2000, 1000L, path, 0L, album, albumName, artist, artistName};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> seg = uri.getPathSegments(); // external/audio/{media|genres|playlists}[/id/members]
        List<Object[]> rows = new ArrayList<>();
        if (seg.size() == 3 && seg.get(2).equals("genres")) {
            rows.add(new Object[]{30L, "Rock"});
            rows.add(new Object[]{31L, "Empty"});
        } else if (seg.size() == 3 && seg.get(2).equals("playlists")) {
            rows.add(new Object[]{40L, "Mix"});
        } else if (!empty && seg.get(1).equals("audio")) {
            // Song 3 lies under the app's download path, while the others are under /x.
            String dir = AppPreferences.getInstance(getContext()).getDownloadPath();
            List<Object[]> songs = Arrays.asList(song(1, "One", 10, "Alpha", 20, "Ann", "/x/1.mp3"),
                    song(2, "Two", 10, "Alpha", 20, "Ann", "/x/2.mp3"),
                    song(3, "Three", 11, "Beta", 21, "Bob", dir + "/3.mp3"));
            if (seg.size() == 5) { // members of genre 30 or playlist 40, by song number
                // Genre 30 gives songs 1 and 3, playlist 40 gives 3 then 1, and any other id gives
                // none; c - '1' turns the digit into a list index, so '3' is index 2.
                for (char c : (seg.get(3).equals("30") ? "13" : seg.get(3).equals("40") ? "31" : "").toCharArray()) {
                    rows.add(songs.get(c - '1'));
                }
            } else {
                // Only song list queries record their sort order.
                sorts.add(sort);
                Matcher m = Pattern.compile("(\\w+) (=|LIKE) \\?").matcher(selection);
                // A selection with no matching clause, or an unknown column (col -1), returns
                // every song.
                int col = m.find() ? COLS.indexOf(m.group(1)) : -1;
                for (Object[] s : songs) {
                    String v = String.valueOf(col < 0 ? "" : s[col]);
                    // LIKE is treated as a prefix match once "%" is removed: "Al%" matches the
                    // album "Alpha".
                    if (col < 0 || (m.group(2).equals("=") ? v.equals(args[0]) : v.startsWith(args[0].replace("%", "")))) {
                        rows.add(s);
                    }
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // Values are copied by position, not by column name, so projections must list columns in
        // COLS order; extra columns become null and shorter projections drop the tail.
        for (Object[] row : rows) cursor.addRow(Arrays.copyOf(row, projection.length));
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
