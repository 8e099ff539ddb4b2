/*
 * Receives the events of a Component download: progress counts, status and message text, pause and
 * cancel, failure, completion with the resulting File, and a Fetch instance.
 */
package com.player.blu.listener;

import com.player.blu.model.Component;

import java.io.File;

public interface DownloadListener {

    void onComplete(Component component, File file);

    void onResult(com.tonyodev.fetch2.Fetch fetch);

    void onFailure(String message);

    void onMessage(String message);

    void onStatus(String status);

    void onProgress(long current, long total);

    void onCancel();

    void onPause();
}
