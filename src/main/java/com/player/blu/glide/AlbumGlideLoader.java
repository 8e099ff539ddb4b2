package com.player.blu.glide;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.player.blu.R;
import com.player.blu.model.Song;

/**
 * Loads a song's album art from the MediaStore album art provider.
 */
public final class AlbumGlideLoader {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private AlbumGlideLoader() {
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /**
     * Builds the bitmap request for one song. The default cover shows while loading and when the
     * art is missing; withFallback also shows it when there is no song at all.
     */
    public static class AlbumGlideRequest {

        private final RequestManager requestManager;
        private final Song song;
        private boolean fallback;

        private AlbumGlideRequest(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static AlbumGlideRequest from(@NonNull RequestManager requestManager, Song song) {
            return new AlbumGlideRequest(requestManager, song);
        }

        public static AlbumGlideRequest load(@NonNull RequestManager requestManager, Song song) {
            return from(requestManager, song);
        }

        public AlbumGlideRequest withActivity(Activity activity) {
            return withContext(activity);
        }

        /**
         * The request manager already carries the context; kept for the callers' chains.
         */
        public AlbumGlideRequest withContext(Context context) {
            return this;
        }

        public AlbumGlideRequest withFallback(Context context) {
            this.fallback = true;
            return this;
        }

        public RequestBuilder<Bitmap> build() {
            Uri uri = song == null || song.albumId <= 0 ? null : getAlbumArtUri(song.albumId);
            RequestBuilder<Bitmap> request = requestManager.asBitmap()
                    .load(uri)
                    .placeholder(R.drawable.default_album_art)
                    .error(R.drawable.default_album_art);
            if (fallback) {
                request = request.fallback(R.drawable.default_album_art);
            }
            return request;
        }
    }
}
