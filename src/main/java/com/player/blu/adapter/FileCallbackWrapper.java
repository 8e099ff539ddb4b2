/*
 * Forwards a finished file download to a media item view holder.
 */
package com.player.blu.adapter;

import com.player.blu.listener.CallbackHelper;
import com.player.blu.listener.FileCallback;

import java.io.File;

public final class FileCallbackWrapper implements FileCallback {
    public final MediaAdapter.MediaItemViewHolder listener;

    public FileCallbackWrapper(MediaAdapter.MediaItemViewHolder listener) {
        this.listener = listener;

    }

    @Override
    public void onCancel() {
        // On cancel, registers this wrapper with CallbackHelper.setCallback instead of notifying
        // the holder.
        CallbackHelper.setCallback(this);
    }

    @Override
    public final void onFileReady(File file) {
        listener.onFileDownloaded(file);
    }
}
