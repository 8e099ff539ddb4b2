package com.player.blu.adapter.album;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.player.blu.R;
import com.player.blu.adapter.base.MediaEntryViewHolder;
import com.player.blu.glide.AlbumColorTarget;
import com.player.blu.glide.AlbumGlideLoader;
import com.player.blu.model.Album;
import com.player.blu.util.IntentUtil;
import com.player.blu.util.MediaTextFormatter;

import java.util.List;

/**
 * Albums page adapter, for the list or the grid item layout. With the palette option on, a grid
 * item's footer takes the colour of its cover.
 */
public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.ViewHolder> {

    protected final AppCompatActivity activity;
    /**
     * The library fragment hosting the page; cover loads follow its lifecycle.
     */
    protected final Fragment host;
    protected List<Album> dataSet;
    @LayoutRes
    protected final int itemLayoutRes;
    protected boolean usePalette;

    public AlbumsAdapter(@NonNull AppCompatActivity activity, List<Album> dataSet, @LayoutRes int itemLayoutRes,
                         boolean usePalette, Fragment host) {
        this.activity = activity;
        this.dataSet = dataSet;
        this.itemLayoutRes = itemLayoutRes;
        this.usePalette = usePalette;
        this.host = host;
    }

    public List<Album> getDataSet() {
        return dataSet;
    }

    public void swapDataSet(List<Album> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    public void setOption(boolean usePalette) {
        this.usePalette = usePalette;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Album album = dataSet.get(position);
        if (holder.title != null) {
            holder.title.setText(album.getTitle());
        }
        if (holder.text != null) {
            holder.text.setText(MediaTextFormatter.getAlbumInfoString(activity, album));
        }
        holder.loadImage(AlbumGlideLoader.AlbumGlideRequest
                .from(host != null ? Glide.with(host) : Glide.with(activity), album.getFirstSong())
                .withActivity(activity)
                .build(), usePalette);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class ViewHolder extends PaletteViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            setImageTransitionName(activity.getString(R.string.transition_album_art));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            IntentUtil.goToAlbum(activity, dataSet.get(position).getId(),
                    Pair.create(image, activity.getString(R.string.transition_album_art)));
        }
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
