/*
 * Shows artists as RecyclerView rows with the artist name, an info line from MediaTextFormatter
 * and an image loaded through ArtistGlideRequest, under the same palette rules as the album rows.
 * A tap opens the artist screen with the image as a shared element.
 */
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

import com.player.blu.R;
import com.player.blu.adapter.base.PaletteAdapter;
import com.player.blu.glide.ArtistGlideRequest;
import com.player.blu.model.Artist;
import com.player.blu.util.IntentUtil;
import com.player.blu.util.MediaTextFormatter;

import java.util.List;

/**
 * Artists page adapter, built like AlbumsAdapter; the image is the artist's first album cover.
 */
public class ArtistsAdapter extends PaletteAdapter<Artist, ArtistsAdapter.ViewHolder> {

    public ArtistsAdapter(@NonNull AppCompatActivity activity, List<Artist> dataSet, @LayoutRes int itemLayoutRes,
                          boolean usePalette, Fragment host) {
        super(activity, dataSet, itemLayoutRes, usePalette, host);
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
        // The request uses glide(), so the load follows the host fragment's lifecycle when a host
        // was given.
        holder.loadImage(ArtistGlideRequest.Builder.from(glide(), artist).build(), usePalette);
    }

    public class ViewHolder extends PaletteViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // This transition name must match the one passed in onClick for the image to animate
            // into the artist screen.
            setImageTransitionName(activity.getString(R.string.transition_artist_image));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is NO_POSITION while the row is leaving the list, so the tap is
            // dropped instead of reading index -1.
            if (position == RecyclerView.NO_POSITION) return;
            IntentUtil.goToArtist(activity, dataSet.get(position).getId(),
                    Pair.create(image, activity.getString(R.string.transition_artist_image)));
        }
    }
}
