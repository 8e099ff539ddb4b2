/*
 * Receives playback transport and mode events, from play and skipping through repeat, shuffle and
 * the end of playback.
 */
package com.player.blu.listener;

public interface PlaybackListener {

    void onPlay();

    void onPause();

    void onStop();

    void onNext();

    void onPrevious();

    void onRepeat();

    void onShuffle();

    void onFinish();
}
