package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.player.blu.R;
import com.player.blu.adapter.GenreAdapter;
import com.player.blu.data.GenreRepository;
import com.player.blu.model.Genre;
import com.player.blu.ui.ResultLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Genres page, fed by loader 9 on the parent's loader manager. A click opens the genre's songs.
 */
public class GenresPagerFragment extends AbsLibraryPagerRecyclerViewFragment<GenreAdapter, LinearLayoutManager> implements LoaderManager.LoaderCallbacks<List<Genre>> {

    private static final int LOADER_ID = 9;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    protected GenreAdapter createAdapter() {
        List<Genre> dataSet = getAdapter() == null ? new ArrayList<>() : getAdapter().getGenres();
        return new GenreAdapter(getLibraryFragment().getMainActivity(), dataSet, R.layout.item_list);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.no_genres;
    }

    @Override
    public void reloadData() {
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<List<Genre>> onCreateLoader(int id, Bundle args) {
        return new GenresLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Genre>> loader, List<Genre> data) {
        getAdapter().setGenres(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Genre>> loader) {
        getAdapter().setGenres(new ArrayList<>());
    }

    private static class GenresLoader extends ResultLoader<List<Genre>> {
        public GenresLoader(@NonNull Context context) {
            super(context);
        }

        @Override
        public List<Genre> loadInBackground() {
            return GenreRepository.getAllGenres(getContext());
        }
    }
}
