package com.player.blu.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.player.blu.R;

/**
 * Shows the cover in the image view and reports its palette colour: the vibrant colour, else the
 * muted one, else the default colour (also reported when the load fails).
 */
public abstract class AlbumColorTarget extends BitmapImageViewTarget {

    public AlbumColorTarget(ImageView view) {
        super(view);
    }

    public abstract void onColorReady(int color);

    protected int getDefaultColor() {
        return ContextCompat.getColor(getView().getContext(), R.color.default_palette_color);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        Palette palette = Palette.from(resource).generate();
        onColorReady(palette.getVibrantColor(palette.getMutedColor(getDefaultColor())));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        onColorReady(getDefaultColor());
    }
}
