package com.player.blu.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.player.blu.R;

/**
 * Holder for the shared list/grid rows (item_list, item_grid, sub_header, ad_unified). Every view
 * is looked up by id and stays null when the layout lacks it. Clicks on the row go to onClick and
 * onLongClick, which subclasses override.
 */
public class MediaEntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public TextView title;
    public TextView text;
    public ImageView image;
    public View imageContainer;
    public View separator;
    public View shortSeparator;
    public View menu;
    public View paletteColorContainer;
    /**
     * Set only for ad rows: the row itself or its R.id.ad_view child.
     */
    public UnifiedNativeAdView adView;

    public MediaEntryViewHolder(@NonNull View itemView) {
        this(itemView, false);
    }

    public MediaEntryViewHolder(@NonNull View itemView, boolean isAd) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        text = itemView.findViewById(R.id.text);
        image = itemView.findViewById(R.id.image);
        imageContainer = itemView.findViewById(R.id.image_container);
        separator = itemView.findViewById(R.id.separator);
        shortSeparator = itemView.findViewById(R.id.short_separator);
        menu = itemView.findViewById(R.id.menu);
        paletteColorContainer = itemView.findViewById(R.id.palette_color_container);
        if (isAd) {
            if (itemView instanceof UnifiedNativeAdView) {
                adView = (UnifiedNativeAdView) itemView;
            } else {
                adView = itemView.findViewById(R.id.ad_view);
            }
        }
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setTransitionName(String transitionName) {
        ViewCompat.setTransitionName(itemView, transitionName);
    }

    public void setImageTransitionName(String transitionName) {
        if (image != null) {
            ViewCompat.setTransitionName(image, transitionName);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
