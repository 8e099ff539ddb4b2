// Stand-in for ExoPlayer (DataSource): where media bytes come from; the stand-in player lets
// MediaPlayer read the URI itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
