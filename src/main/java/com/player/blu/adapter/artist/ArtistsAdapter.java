package com.player.blu.adapter.artist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.player.blu.R;
import com.player.blu.adapter.album.AlbumsAdapter;
import com.player.blu.glide.ArtistGlideRequest;
import com.player.blu.model.Artist;
import com.player.blu.util.IntentUtil;
import com.player.blu.util.MediaTextFormatter;

import java.util.List;

/**
 * Artists page adapter, built like AlbumsAdapter; the image is the artist's first album cover.
 */
public class ArtistsAdapter extends RecyclerView.Adapter<ArtistsAdapter.ViewHolder> {

    protected final AppCompatActivity activity;
    /**
     * The library fragment hosting the page; image loads follow its lifecycle.
     */
    protected final Fragment host;
    protected List<Artist> dataSet;
    @LayoutRes
    protected final int itemLayoutRes;
    protected boolean usePalette;

    public ArtistsAdapter(@NonNull AppCompatActivity activity, List<Artist> dataSet, @LayoutRes int itemLayoutRes,
                          boolean usePalette, Fragment host) {
        this.activity = activity;
        this.dataSet = dataSet;
        this.itemLayoutRes = itemLayoutRes;
        this.usePalette = usePalette;
        this.host = host;
    }

    public List<Artist> getDataSet() {
        return dataSet;
    }

    public void swapDataSet(List<Artist> dataSet) {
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
        Artist artist = dataSet.get(position);
        if (holder.title != null) {
            holder.title.setText(artist.getName());
        }
        if (holder.text != null) {
            holder.text.setText(MediaTextFormatter.getArtistInfoString(activity, artist));
        }
        holder.loadImage(ArtistGlideRequest.Builder
                .from(host != null ? Glide.with(host) : Glide.with(activity), artist)
                .build(), usePalette);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class ViewHolder extends AlbumsAdapter.PaletteViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            setImageTransitionName(activity.getString(R.string.transition_artist_image));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            IntentUtil.goToArtist(activity, dataSet.get(position).getId(),
                    Pair.create(image, activity.getString(R.string.transition_artist_image)));
        }
    }
}
