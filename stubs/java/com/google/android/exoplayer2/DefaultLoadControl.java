// Stand-in for ExoPlayer (DefaultLoadControl): buffering is left to MediaPlayer.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
