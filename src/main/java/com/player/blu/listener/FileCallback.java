/*
 * Callback with two outcomes: a ready File, or cancellation.
 */
package com.player.blu.listener;

import java.io.File;

public interface FileCallback {

    void onCancel();

    void onFileReady(File file);
}
