package com.player.blu.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * Root of the app's fragments. Pages that show data override reloadData.
 */
public class BaseFragment extends Fragment {

    /**
     * Loads the fragment's data again; nothing to do by default.
     */
    public void reloadData() {
    }
}
