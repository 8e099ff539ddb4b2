/*
 * Ties a StreamPlayer's callbacks to the ComponentControlView that started it, reading and writing
 * that view's package-level counter, resolver, status text and controls directly. A resolved URL
 * arrives through onStatus and goes to UrlCheckTask, which either prepares the player or calls
 * back into onFailure. Checking and retrying therefore form one loop that ends in playback or in
 * an error message. The download-oriented callbacks are left empty.
 */
package com.player.blu.views;

import android.view.View;

import com.tonyodev.fetch2.Fetch;

import com.player.blu.chart.AppConfig;
import com.player.blu.chart.download.StreamPlayer;
import com.player.blu.listener.DownloadListener;
import com.player.blu.model.Component;

import java.io.File;

/**
 * Probes each URL the StreamPlayer reports through UrlCheckTask. On failure it retries with a
 * fresh StreamPlayer until fallbackCount exceeds AppConfig.maxStreamRetries. Then it shows the
 * error and re-enables the play button.
 */
class PlaybackFallbackListener implements DownloadListener {

    /**
     * Held strongly, so this listener and any task it started keep the view reachable until they
     * finish.
     */
    final ComponentControlView componentView;

    PlaybackFallbackListener(ComponentControlView componentView) {
        this.componentView = componentView;
    }

    @Override
    public void onStatus(String url) {
        new UrlCheckTask(this, url).execute(url);
    }

    @Override
    public void onMessage(String message) {
        componentView.statusView.setText(message);
    }

    @Override
    public void onResult(Fetch fetch) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onProgress(long loaded, long size) {

    }

    @Override
    public void onComplete(Component component, File file) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * With maxStreamRetries at 2, the first and second failures start a new resolver and the third
     * shows the error. The old resolver is released before the field is replaced.
     */
    @Override
    public void onFailure(String error) {
        componentView.fallbackCount += 1;
        if (componentView.fallbackCount > AppConfig.maxStreamRetries) {
            componentView.playPauseButton.setEnabled(true);
            if (componentView.playerControlView != null) {
                componentView.playerControlView.setVisibility(View.GONE);
            }
            componentView.statusView.setText(error);
        } else {
            componentView.cancelResolver();
            componentView.streamResolver = new StreamPlayer(componentView.getContext(),
                    componentView.component);
            componentView.streamResolver.setListener(this);
            componentView.streamResolver.play();
        }
    }

}
