// Stand-in for the Fetch download library (listener): download events, told on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

public abstract class AbstractFetchListener {

    /** Added (not called by the stand-in). */
    public void onAdded(Download download) {
    }

    /** Waiting for the network (not called by the stand-in). */
    public void onWaitingNetwork(Download download) {
    }

    /** Queued; the flag tells whether it waits for a network. */
    public void onQueued(Download download, boolean waitingNetwork) {
    }

    /** Transfer started, in totalBlocks blocks. */
    public void onStarted(Download download, List<? extends DownloadBlock> blocks, int totalBlocks) {
    }

    /** Progress: bytes so far against the total (-1 when unknown). */
    public void onProgress(Download download, long downloadedBytes, long totalBytes) {
    }

    /** A block advanced (not called by the stand-in). */
    public void onDownloadBlockUpdated(Download download, DownloadBlock block, int totalBlocks) {
    }

    /** The file is complete. */
    public void onCompleted(Download download) {
    }

    /** Failed. */
    public void onError(Download download, Error error, Throwable throwable) {
    }

    /** Cancelled (not called by the stand-in). */
    public void onCancelled(Download download) {
    }

    /** Removed (not called by the stand-in). */
    public void onRemoved(Download download) {
    }

    /** Deleted (not called by the stand-in). */
    public void onDeleted(Download download) {
    }

    /** Paused (not called by the stand-in). */
    public void onPaused(Download download) {
    }
}
