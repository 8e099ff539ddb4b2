/*
 * Declares the Retrofit endpoints for Last.fm artist and album lookups. Each method returns an
 * unexecuted Call whose GET carries fixed query parameters for JSON output, autocorrection and the
 * method name, plus the arguments. Retrofit drops null lang and Cache-Control values.
 */
package com.player.blu.lastfm.api;

import androidx.annotation.Nullable;

import com.player.blu.lastfm.response.AlbumResponse;
import com.player.blu.lastfm.response.ArtistResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface LastFmApi {

    @GET("?format=json&autocorrect=1&api_key=YOUR_LASTFM_API_KEY&method=artist.getinfo")
    Call<ArtistResponse> getArtistInfo(@Query("artist") String artist, @Nullable @Query("lang") String lang, @Nullable @Header("Cache-Control") String cacheControl);

    @GET("?format=json&autocorrect=1&api_key=YOUR_LASTFM_API_KEY&method=album.getinfo")
    Call<AlbumResponse> getAlbumInfo(@Query("album") String album, @Query("artist") String artist, @Nullable @Query("lang") String lang);
}
