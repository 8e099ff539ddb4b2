// Stand-in for ExoPlayer (DefaultTrackSelector): the stand-in player plays the one track it is given.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
