/*
 * Gson-mapped album lookup result that exposes a single image member through a getter.
 */
package com.player.blu.lastfm.response;

import com.google.gson.annotations.Expose;

public class AlbumResponse {

    @Expose
    private Image image;

    public AlbumResponse.Image getImage() {
        return image;
    }

    public static class Image {
    }
}
