/*
 * Pairs a library page with a visibility flag. Both fields are public and writable, so an entry
 * can be changed in place.
 */
package com.player.blu.model;

import androidx.annotation.StringRes;

import com.player.blu.R;

/**
 * One library page and whether its tab is shown.
 */
public class CategoryInfo {
    public Category category;
    public boolean visible;

    public CategoryInfo(Category category, boolean visible) {
        this.category = category;
        this.visible = visible;
    }

    /**
     * Each page carries the string resource of its label; the declaration order is also the enum's
     * ordinal order.
     */
    public enum Category {
        DISCOVER(R.string.discover),
        ALBUMS(R.string.albums),
        ARTISTS(R.string.artists),
        GENRES(R.string.genres),
        PLAYLISTS(R.string.playlists),
        FOLDERS(R.string.folders);

        @StringRes
        public final int stringRes;

        Category(@StringRes int stringRes) {
            this.stringRes = stringRes;
        }
    }
}
