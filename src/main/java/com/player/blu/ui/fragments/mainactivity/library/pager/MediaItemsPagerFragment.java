package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.player.blu.adapter.MediaAdapter;
import com.player.blu.ui.ResultLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of header and song rows in a MediaAdapter, fed by a loader on the parent's loader manager.
 */
public abstract class MediaItemsPagerFragment extends AbsLibraryPagerRecyclerViewFragment<MediaAdapter, LinearLayoutManager> implements LoaderManager.LoaderCallbacks<List<Object>> {

    /**
     * Reads the page's rows off the main thread; it holds no fragment.
     */
    interface ItemsSource {
        List<Object> load(Context context);
    }

    protected abstract int getLoaderId();

    protected abstract ItemsSource getItemsSource();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(getLoaderId(), null, this);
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
    public void reloadData() {
        getLoaderManager().restartLoader(getLoaderId(), null, this);
    }

    @NonNull
    @Override
    public Loader<List<Object>> onCreateLoader(int id, Bundle args) {
        return new ItemsLoader(getActivity(), getItemsSource());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Object>> loader, List<Object> data) {
        getAdapter().setItems(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Object>> loader) {
        getAdapter().setItems(new ArrayList<>());
    }

    private static class ItemsLoader extends ResultLoader<List<Object>> {
        private final ItemsSource source;

        ItemsLoader(@NonNull Context context, ItemsSource source) {
            super(context);
            this.source = source;
        }

        @Override
        public List<Object> loadInBackground() {
            return source.load(getContext());
        }
    }
}
