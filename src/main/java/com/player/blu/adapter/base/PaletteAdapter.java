package com.player.blu.adapter.base;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.player.blu.glide.AlbumColorTarget;

import java.util.List;

/**
 * Shared part of the albums and artists page adapters: the list or grid item layout, the data set
 * and the palette option, with which a grid item's footer takes the colour of its cover.
 */
public abstract class PaletteAdapter<T, VH extends PaletteAdapter.PaletteViewHolder> extends RecyclerView.Adapter<VH> {

    protected final AppCompatActivity activity;
    /**
     * The library fragment hosting the page; cover loads follow its lifecycle.
     */
    protected final Fragment host;
    protected List<T> dataSet;
    @LayoutRes
    protected final int itemLayoutRes;
    protected boolean usePalette;

    protected PaletteAdapter(@NonNull AppCompatActivity activity, List<T> dataSet, @LayoutRes int itemLayoutRes,
                             boolean usePalette, Fragment host) {
        this.activity = activity;
        this.dataSet = dataSet;
        this.itemLayoutRes = itemLayoutRes;
        this.usePalette = usePalette;
        this.host = host;
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public void swapDataSet(List<T> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    public void setOption(boolean usePalette) {
        this.usePalette = usePalette;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    protected RequestManager glide() {
        return host != null ? Glide.with(host) : Glide.with(activity);
    }

    /**
     * Album and artist row: no menu or short separator. A grid footer (palette_color_container)
     * keeps its layout look, or with the palette option takes the cover's colour with text that
     * stays readable on it.
     */
    public static class PaletteViewHolder extends MediaEntryViewHolder {

        private final Drawable footerBackground;
        private final ColorStateList titleColors;
        private final ColorStateList textColors;

        public PaletteViewHolder(@NonNull View itemView) {
            super(itemView);
            if (menu != null) menu.setVisibility(View.GONE);
            if (shortSeparator != null) shortSeparator.setVisibility(View.GONE);
            footerBackground = paletteColorContainer != null ? paletteColorContainer.getBackground() : null;
            titleColors = title != null ? title.getTextColors() : null;
            textColors = text != null ? text.getTextColors() : null;
        }

        public void loadImage(RequestBuilder<Bitmap> request, boolean usePalette) {
            if (image == null) return;
            if (paletteColorContainer == null) {
                request.into(image);
            } else if (usePalette) {
                request.into(new AlbumColorTarget(image) {
                    @Override
                    public void onColorReady(int color) {
                        paletteColorContainer.setBackgroundColor(color);
                        int textColor = ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
                        if (title != null) title.setTextColor(textColor);
                        if (text != null) text.setTextColor(textColor);
                    }
                });
            } else {
                paletteColorContainer.setBackground(footerBackground);
                if (title != null) title.setTextColor(titleColors);
                if (text != null) text.setTextColor(textColors);
                request.into(image);
            }
        }
    }
}
