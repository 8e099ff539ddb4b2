/*
 * Shows a list of Component entries interleaved with native ads, choosing a layout per item in
 * onCreateViewHolder and binding each item by its type in onBindViewHolder. Ad rows are filled by
 * ViewUtils.populateNativeAdView. Entry rows show a cleaned title, the subtitle and an image
 * loaded by Glide. A click on an entry passes the Component at the current position to the
 * ItemCallback, if one is set.
 */
package com.player.blu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.player.blu.R;
import com.player.blu.adapter.base.MediaEntryViewHolder;
import com.player.blu.listener.ItemCallback;
import com.player.blu.model.Component;
import com.player.blu.chart.AppConfig;
import com.player.blu.util.ViewUtils;

import java.util.List;

/**
 * Mixes native ad objects (UnifiedNativeAd) with Component entries. UnifiedNativeAd maps to view type 2 and everything else to
 * type 1.
 */
public class MixedEntryAdapter extends RecyclerView.Adapter<MixedEntryAdapter.MixedViewHolder> {
    private final AppCompatActivity activity;
    private List<Object> items;
    private ItemCallback listener;

    public MixedEntryAdapter(@NonNull AppCompatActivity activity, @NonNull List<Object> items, ItemCallback listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    //region accessors

    public List<Object> getItems() {
        return items;
    }

    //endregion

    @Override
    public void onBindViewHolder(@NonNull MixedViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                ViewUtils.populateNativeAdView((UnifiedNativeAd) items.get(position), holder.adView, true);
                break;
            case 1:
                Component item = (Component) items.get(position);
                // TextUtils.isEmpty treats null and "" alike, so both show N/A; the check runs
                // before cleaning, so a title made only of removed characters shows blank.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    // Both patterns from AppConfig are regular expressions, and every match is
                    // removed, the bracket pattern first.
                    holder.title.setText(item.getTitle()
                            .replaceAll(AppConfig.bracketPattern, "")
                            .replaceAll(AppConfig.illegalFilenameChars, ""));
                } else {
                    holder.title.setText("N/A");
                }
                holder.text.setText(item.getSubtitle());
                if (holder.shortSeparator != null) {
                    holder.shortSeparator.setVisibility(View.VISIBLE);
                }
                // The image request uses the activity as Glide's lifecycle owner, so it follows
                // the activity's lifecycle.
                Glide.with(activity)
                        .load(item.getImageUrl())
                        .into(holder.image);
                break;
            default:
                holder.title.setText(items.get(position).toString());
                break;
        }

    }

    @NonNull
    @Override
    public MixedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Ads use the ad_unified layout and every other item uses item_list.
        if (viewType == 2) {
            return new MixedViewHolder(LayoutInflater.from(activity).inflate(R.layout.ad_unified, parent, false), viewType);
        }
        return new MixedViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_list, parent, false), viewType);
    }

    public void setItems(@NonNull List<Object> items) {
        // Replaces the list reference and rebinds every row; clicks read from the new list from
        // then on.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the runtime type decides: an item is an ad row exactly when it is a
        // UnifiedNativeAd.
        if (items.get(position) instanceof UnifiedNativeAd) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public class MixedViewHolder extends MediaEntryViewHolder {

        public MixedViewHolder(@NonNull View itemView, int viewType) {
            // The flag passed to MediaEntryViewHolder is true only for ad rows.
            super(itemView, viewType == 2);
            if (viewType != 2) {
                // Entry rows drop their long-click listener, while ad rows keep theirs.
                itemView.setOnLongClickListener(null);
            }
             if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // Every row, ad or entry, gets the artist image transition name.
            setTransitionName(activity.getString(R.string.transition_artist_image));
        }

        @Override
        public void onClick(View view) {
            // The item is read from the current list at click time, by adapter position, which is
            // NO_POSITION until the next layout after a full refresh.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Object item = items.get(getAdapterPosition());
            if (listener != null) listener.onItemReady((Component) item);
        }
    }
}
