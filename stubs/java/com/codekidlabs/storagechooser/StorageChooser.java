// Stand-in for the storage chooser library: a plain dialog listing a start folder and its sub-folders.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageChooser {

    private final Activity activity;
    private final String startPath;
    private OnSelectListener listener;

    public StorageChooser(Activity activity, String startPath) {
        this.activity = activity;
        this.startPath = startPath;
    }

    /** Sets the listener that hears the chosen folder. */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the chooser: the start folder, then its sub-folders by name. */
    public void show() {
        File start = new File(startPath);
        final List<String> paths = new ArrayList<>();
        paths.add(start.getAbsolutePath());
        File[] children = start.listFiles();
        if (children != null) {
            List<String> folders = new ArrayList<>();
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    folders.add(child.getAbsolutePath());
                }
            }
            Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
            paths.addAll(folders);
        }
        new AlertDialog.Builder(activity)
                .setTitle(start.getAbsolutePath())
                .setItems(paths.toArray(new String[0]), (dialog, which) -> {
                    if (listener != null) {
                        listener.onSelect(paths.get(which));
                    }
                })
                .show();
    }

    /** Hears the path of the chosen folder. */
    public interface OnSelectListener {
        void onSelect(String path);
    }
}
