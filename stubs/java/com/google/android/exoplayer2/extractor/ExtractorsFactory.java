// Stand-in for ExoPlayer (ExtractorsFactory): container parsing is left to MediaPlayer.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
