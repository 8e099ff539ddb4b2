package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.player.blu.R;
import com.player.blu.adapter.MediaAdapter;
import com.player.blu.data.SongRepository;
import com.player.blu.ui.ResultLoader;
import com.player.blu.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio files in the download folder, fed by loader 11 on the parent's loader manager.
 */
public class FoldersPagerFragment extends AbsLibraryPagerRecyclerViewFragment<MediaAdapter, LinearLayoutManager> implements LoaderManager.LoaderCallbacks<List<Object>> {

    private static final int LOADER_ID = 11;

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
        return R.string.no_downloads;
    }

    @Override
    public void reloadData() {
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<List<Object>> onCreateLoader(int id, Bundle args) {
        return new FolderSongsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Object>> loader, List<Object> data) {
        getAdapter().setItems(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Object>> loader) {
        getAdapter().setItems(new ArrayList<>());
    }

    private static class FolderSongsLoader extends ResultLoader<List<Object>> {
        public FolderSongsLoader(@NonNull Context context) {
            super(context);
        }

        @Override
        public List<Object> loadInBackground() {
            Context context = getContext();
            return new ArrayList<>(SongRepository.getFolderSongs(context, AppPreferences.getInstance(context).getDownloadPath()));
        }
    }
}
