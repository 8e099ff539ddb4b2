/*
 * Gson-mapped artist lookup result that exposes a single bio member through a getter.
 */
package com.player.blu.lastfm.response;

import com.google.gson.annotations.Expose;

public class ArtistResponse {

    @Expose
    private Bio bio;

    public Bio getBio() {
        return bio;
    }

    public static class Bio {
    }
}
