/*
 * Shows albums as RecyclerView rows. Each bound row gets the album title, an info line from
 * MediaTextFormatter and a cover that Glide loads from the album's first song, with the palette
 * flag passed on to the holder. A tap opens the album screen and shares the cover through a
 * transition name that each holder sets once.
 */
package com.player.blu.adapter.album;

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
import com.player.blu.glide.AlbumGlideLoader;
import com.player.blu.model.Album;
import com.player.blu.util.IntentUtil;
import com.player.blu.util.MediaTextFormatter;

import java.util.List;

/**
 * Albums page adapter, for the list or the grid item layout. With the palette option on, a grid
 * item's footer takes the colour of its cover.
 */
public class AlbumsAdapter extends PaletteAdapter<Album, AlbumsAdapter.ViewHolder> {

    public AlbumsAdapter(@NonNull AppCompatActivity activity, List<Album> dataSet, @LayoutRes int itemLayoutRes,
                         boolean usePalette, Fragment host) {
        super(activity, dataSet, itemLayoutRes, usePalette, host);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout's params apply.
        return new ViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Album album = dataSet.get(position);
        // Title and text stay null when the chosen item layout lacks them, so each is set only if
        // present.
        if (holder.title != null) {
            holder.title.setText(album.getTitle());
        }
        if (holder.text != null) {
            holder.text.setText(MediaTextFormatter.getAlbumInfoString(activity, album));
        }
        // glide() ties the load to the host fragment when there is one, else to the activity.
        // loadImage then picks a plain or colour-reading target from the layout and usePalette.
        holder.loadImage(AlbumGlideLoader.AlbumGlideRequest
                .from(glide(), album.getFirstSong())
                .withActivity(activity)
                .build(), usePalette);
    }

    public class ViewHolder extends PaletteViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            setImageTransitionName(activity.getString(R.string.transition_album_art));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being removed reports NO_POSITION (-1), which dataSet.get would reject, so
            // such taps are ignored.
            if (position == RecyclerView.NO_POSITION) return;
            IntentUtil.goToAlbum(activity, dataSet.get(position).getId(),
                    Pair.create(image, activity.getString(R.string.transition_album_art)));
        }
    }
}
