package com.player.blu.ui.fragments.mainactivity.library.pager;

import com.player.blu.R;
import com.player.blu.data.SongRepository;
import com.player.blu.util.AppPreferences;

import java.util.ArrayList;

/**
 * The audio files in the download folder, fed by loader 11 on the parent's loader manager.
 */
public class FoldersPagerFragment extends MediaItemsPagerFragment {

    @Override
    protected int getLoaderId() {
        return 11;
    }

    @Override
    protected ItemsSource getItemsSource() {
        return context -> new ArrayList<>(SongRepository.getFolderSongs(context,
                AppPreferences.getInstance(context).getDownloadPath()));
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.no_downloads;
    }
}
