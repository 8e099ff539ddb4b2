// Stand-in for ExoPlayer (ExoPlaybackException): a playback failure told to the listeners.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
