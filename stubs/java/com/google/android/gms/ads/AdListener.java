// Stand-in for Google Mobile Ads (AdMob) ad listener: the callbacks the app overrides, all no-ops.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad could not be loaded (the stand-in never fills an ad). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Ad clicked. */
    public void onAdClicked() {
    }

    /** Ad loaded. */
    public void onAdLoaded() {
    }

    /** Ad closed. */
    public void onAdClosed() {
    }

    /** Left the application. */
    public void onAdLeftApplication() {
    }

    /** Ad opened. */
    public void onAdOpened() {
    }
}
