package com.player.blu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.util.Pair;

import com.player.blu.model.Genre;
import com.player.blu.ui.activities.SongListActivity;

/**
 * Starts the app's screens and opens links.
 */
public class IntentUtil {

    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * The shared elements are accepted for the callers' sake; the song list has no matching view,
     * so the screen opens without a shared element transition.
     */
    @SafeVarargs
    public static void goToAlbum(Activity activity, long albumId, Pair<View, String>... sharedElements) {
        openSongList(activity, SongListActivity.TYPE_ALBUM, albumId, null);
    }

    @SafeVarargs
    public static void goToArtist(Activity activity, long artistId, Pair<View, String>... sharedElements) {
        openSongList(activity, SongListActivity.TYPE_ARTIST, artistId, null);
    }

    public static void openGenre(Activity activity, Genre genre) {
        openSongList(activity, SongListActivity.TYPE_GENRE, genre.id, genre.name);
    }

    private static void openSongList(Activity activity, String type, long id, String title) {
        Intent intent = new Intent(activity, SongListActivity.class);
        intent.putExtra(SongListActivity.EXTRA_TYPE, type);
        intent.putExtra(SongListActivity.EXTRA_ID, id);
        if (title != null) {
            intent.putExtra(SongListActivity.EXTRA_TITLE, title);
        }
        activity.startActivity(intent);
    }
}
