package com.player.blu.ui.fragments.mainactivity.library.pager;

import com.player.blu.R;
import com.player.blu.data.PlaylistRepository;

/**
 * The device's playlists: each playlist's name as a header row followed by its songs. Fed by loader
 * 10 on the parent's loader manager.
 */
public class PlaylistsPagerFragment extends MediaItemsPagerFragment {

    @Override
    protected int getLoaderId() {
        return 10;
    }

    @Override
    protected ItemsSource getItemsSource() {
        return PlaylistRepository::getPlaylistItems;
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.no_playlists;
    }
}
