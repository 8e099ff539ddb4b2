package com.player.blu.ui.fragments.mainactivity.folders;

import android.os.Environment;

import java.io.File;

/**
 * The storage folders the app starts from: the external storage root and the public Music folder,
 * which is the default download folder.
 */
public final class FoldersFragment {

    private FoldersFragment() {
    }

    @SuppressWarnings("deprecation")
    public static File getRootFolder() {
        return Environment.getExternalStorageDirectory();
    }

    @SuppressWarnings("deprecation")
    public static File getDefaultDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }
}
