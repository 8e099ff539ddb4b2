package com.player.blu.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.player.blu.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class ViewUtils {

    /** Runs the action once, just before the view's next draw. */
    public static void onNextPreDraw(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                action.run();
                return true;
            }
        });
    }

    /** Thumb and popup in the accent colour, popup text readable on it. */
    public static void setFastScrollColors(Context context, FastScrollRecyclerView recyclerView, int accentColor) {
        recyclerView.setThumbColor(accentColor);
        recyclerView.setPopupBgColor(accentColor);
        recyclerView.setPopupTextColor(ColorUtils.calculateLuminance(accentColor) > 0.5 ? Color.BLACK : Color.WHITE);
    }

    /**
     * Fills the ad view's headline, body and call-to-action views from the ad and hands the ad to
     * the view. The body is shown only when showBody is set and the ad has one.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean showBody) {
        if (nativeAd == null || adView == null) {
            return;
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        setText(adView.getHeadlineView(), nativeAd.getHeadline());
        if (adView.getBodyView() != null) {
            adView.getBodyView().setVisibility(showBody && nativeAd.getBody() != null ? View.VISIBLE : View.GONE);
            setText(adView.getBodyView(), nativeAd.getBody());
        }
        if (adView.getCallToActionView() != null) {
            adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
            setText(adView.getCallToActionView(), nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
