// Stand-in for Google Mobile Ads (AdMob) initialisation: no ad service here, so nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Initialises the ads stand-in; there is nothing to start. */
    public static void initialize(Context context) {
    }
}
