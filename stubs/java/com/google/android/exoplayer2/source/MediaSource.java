// Stand-in for ExoPlayer (MediaSource): media a player can prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
