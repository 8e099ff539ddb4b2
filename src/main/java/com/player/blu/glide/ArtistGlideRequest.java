/*
 * Turns an artist into a Glide bitmap request by taking the first song of the artist's first album
 * and passing it to AlbumGlideLoader's request with the fallback turned on. A null artist, or one
 * without albums, still loads the default cover.
 */
package com.player.blu.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.player.blu.model.Artist;
import com.player.blu.model.Song;

/**
 * An artist's image is the album art of the artist's first album.
 */
public final class ArtistGlideRequest {

    private ArtistGlideRequest() {
    }

    public static class Builder {

        private final RequestManager requestManager;
        private final Artist artist;

        private Builder(RequestManager requestManager, Artist artist) {
            this.requestManager = requestManager;
            this.artist = artist;
        }

        public static Builder from(@NonNull RequestManager requestManager, Artist artist) {
            return new Builder(requestManager, artist);
        }

        public RequestBuilder<Bitmap> build() {
            // Album.getFirstSong gives EMPTY_SONG for an album with no songs. Its albumId of -1
            // makes the album loader load a null uri, which shows the default cover.
            Song song = artist == null || artist.albums.isEmpty() ? null : artist.albums.get(0).getFirstSong();
            return AlbumGlideLoader.AlbumGlideRequest.from(requestManager, song)
                    .withFallback(null)
                    .build();
        }
    }
}
