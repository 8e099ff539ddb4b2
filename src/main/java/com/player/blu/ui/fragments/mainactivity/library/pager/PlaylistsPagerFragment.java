package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.player.blu.R;
import com.player.blu.adapter.MediaAdapter;
import com.player.blu.data.PlaylistRepository;
import com.player.blu.ui.ResultLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's playlists: each playlist's name as a header row followed by its songs. Fed by loader
 * 10 on the parent's loader manager.
 */
public class PlaylistsPagerFragment extends AbsLibraryPagerRecyclerViewFragment<MediaAdapter, LinearLayoutManager> implements LoaderManager.LoaderCallbacks<List<Object>> {

    private static final int LOADER_ID = 10;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    protected MediaAdapter createAdapter() {
        return new MediaAdapter(getLibraryFragment().getMainActivity(), new ArrayList<>());
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.no_playlists;
    }

    @Override
    public void reloadData() {
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<List<Object>> onCreateLoader(int id, Bundle args) {
        return new PlaylistsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Object>> loader, List<Object> data) {
        getAdapter().setItems(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Object>> loader) {
        getAdapter().setItems(new ArrayList<>());
    }

    private static class PlaylistsLoader extends ResultLoader<List<Object>> {
        public PlaylistsLoader(@NonNull Context context) {
            super(context);
        }

        @Override
        public List<Object> loadInBackground() {
            return PlaylistRepository.getPlaylistItems(getContext());
        }
    }
}
