/*
 * Common parent of the library pages. Each page reaches its hosting LibraryFragment by casting the
 * parent fragment and shares that parent's LoaderManager, so sibling pages need distinct loader
 * ids.
 */
package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.player.blu.base.fragment.BaseFragment;
import com.player.blu.ui.fragments.mainactivity.library.LibraryFragment;

public class BaseLibraryPagerFragment extends BaseFragment {

    public LibraryFragment getLibraryFragment() {
        return (LibraryFragment) getParentFragment();
    }

    @Override
    public LoaderManager getLoaderManager() {
        return getParentFragment().getLoaderManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

}
