// Stand-in for Google Mobile Ads (AdMob) ad listener: the callbacks the app overrides, all no-ops.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad could not be loaded (the stand-in never fills an ad). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Ad clicked. */
    public void R() {
    }

    /** Ad loaded. */
    public void N() {
    }

    /** Ad closed. */
    public void I() {
    }

    /** Left the application. */
    public void B() {
    }

    /** Ad opened. */
    public void v() {
    }
}
