/*
 * Binds a list of genres to rows built from a caller-chosen layout, where any view in the holder
 * may be absent and is checked for null before use. Each row shows the genre name and a line from
 * MediaTextFormatter. It hides the menu and the short separator, and shows the full separator on
 * every row but the last. Tapping a row opens that genre through IntentUtil.
 */
package com.player.blu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.player.blu.adapter.base.MediaEntryViewHolder;
import com.player.blu.model.Genre;
import com.player.blu.util.IntentUtil;
import com.player.blu.util.MediaTextFormatter;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

/**
 * Genre list that also supplies fast-scroll section labels through getSectionName().
 */
public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    @NonNull
    private final AppCompatActivity activity;
    private List<Genre> genres;

    private int layoutResId;

    public GenreAdapter(@NonNull AppCompatActivity activity, List<Genre> genres, @LayoutRes int layoutResId) {
        this.activity = activity;
        this.genres = genres;
        this.layoutResId = layoutResId;
    }

    //region accessors

    public List<Genre> getGenres() {
        return genres;
    }

    //endregion

    @Override
    public void onBindViewHolder(@NonNull GenreViewHolder holder, int position) {

        Genre genre = genres.get(position);

        // Only the last row hides its separator: with 5 genres, only position 4 does.
        if (holder.getAdapterPosition() == this.getItemCount() - 1) {
            if (holder.separator != null) {
                holder.separator.setVisibility(View.GONE);
            }
        } else {
            if (holder.separator != null) {
                holder.separator.setVisibility(View.VISIBLE);
            }
        }

        if (holder.shortSeparator != null) {
            holder.shortSeparator.setVisibility(View.GONE);
        }

        if (holder.menu != null) {
            holder.menu.setVisibility(View.GONE);
        }
        if (holder.title != null) {
            holder.title.setText(genre.name);
        }
        if (holder.text != null) {
            holder.text.setText(MediaTextFormatter.formatGenre(activity, genre));
        }
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
        return new GenreViewHolder(view);
    }

    public void setGenres(List<Genre> genres) {
        // Replaces the list reference and redraws every row.
        this.genres = genres;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // A genre whose id is -1 gets an empty section label; any other genre is labelled with
        // MediaTextFormatter.formatName of its name.
        return genres.get(position).id == -1 ? "" : MediaTextFormatter.formatName(genres.get(position).name);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Genre.hashCode, so genres with equal hashes share an id.
        return genres.get(position).hashCode();
    }

    public class GenreViewHolder extends MediaEntryViewHolder {

        public GenreViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            // Looks the genre up by the holder's current adapter position in the list held at
            // click time.
            Genre genre = genres.get(getAdapterPosition());
            IntentUtil.openGenre(activity, genre);
        }
    }
}
