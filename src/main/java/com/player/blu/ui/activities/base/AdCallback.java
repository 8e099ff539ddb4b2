package com.player.blu.ui.activities.base;

/**
 * Answer of the interstitial ad gate: true when an ad was shown.
 */
public interface AdCallback {

    void onAdResult(boolean shown);
}
