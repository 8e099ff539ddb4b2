// Stand-in for ExoPlayer (DefaultExtractorsFactory): container parsing is left to MediaPlayer.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
