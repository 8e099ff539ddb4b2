/*
 * Connects the fragment's albumCover field to the player_image view of its layout, and clears that
 * reference again on unbind.
 */
package com.player.blu.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.player.blu.R;

public class AlbumCoverPagerAdapter$AlbumCoverFragment_ViewBinding implements Unbinder {
    private AlbumCoverPagerAdapter.AlbumCoverFragment target;

    @UiThread
    public AlbumCoverPagerAdapter$AlbumCoverFragment_ViewBinding(AlbumCoverPagerAdapter.AlbumCoverFragment target, View source) {
        this.target = target;
        // Throws if player_image is missing or is not an ImageView; the string names the field in
        // that error.
        target.albumCover = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'albumCover'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumCoverPagerAdapter.AlbumCoverFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.albumCover = null;
    }
}
