// Stand-in for ExoPlayer (Player): playback states and the listener of a player.
package com.google.android.exoplayer2;

public interface Player {

    /** No media prepared, or playback failed. */
    int STATE_IDLE = 1;
    /** Preparing the media. */
    int STATE_BUFFERING = 2;
    /** Ready to play at once. */
    int STATE_READY = 3;
    /** Reached the end of the media. */
    int STATE_ENDED = 4;

    interface EventListener {

        /** The play-when-ready flag or the playback state changed. */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }
    }
}
