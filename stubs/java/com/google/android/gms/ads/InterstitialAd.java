// Stand-in for Google Mobile Ads (AdMob) interstitial ad: never loaded, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad; no ad service, so nothing arrives. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: always false. */
    public boolean isLoaded() {
        return false;
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the ad; with none loaded there is nothing to show. */
    public void show() {
    }
}
