// Stand-in for ExoPlayer (AdaptiveTrackSelection): the stand-in player has one audio track, nothing to adapt.
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {

    public static class Factory {
    }
}
