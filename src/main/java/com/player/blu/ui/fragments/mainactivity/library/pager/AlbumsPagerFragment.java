/*
 * Albums page of the library. It loads every album from AlbumRepository through a loader and shows
 * them in a list or grid whose column counts, sort order and a boolean option are stored in
 * AppPreferences. ColumnLibraryPagerFragment calls the load and save hooks here and sends changes
 * back through applySpanCount, reloadForSortOrder and applyCachedBool. The loader lives in the
 * parent fragment's LoaderManager under id 7; it starts in onActivityCreated and restarts on
 * reloadData or a sort change, and each result replaces the adapter's data set.
 */
package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.player.blu.R;
import com.player.blu.adapter.album.AlbumsAdapter;
import com.player.blu.data.AlbumRepository;
import com.player.blu.ui.ResultLoader;
import com.player.blu.util.AppPreferences;
import com.player.blu.model.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumsPagerFragment extends ColumnLibraryPagerFragment<AlbumsAdapter, GridLayoutManager> implements LoaderManager.LoaderCallbacks<List<Album>> {

    @Override
    protected int loadListColumns() {
        // Read by getColumnCount in portrait, and only while the cached count is still 0.
        return AppPreferences.getInstance(getActivity()).getAlbumColumns(getActivity());
    }

    @Override
    protected int loadGridColumns() {
        // The landscape counterpart, read by getColumnCount when the device is in landscape.
        return AppPreferences.getInstance(getActivity()).getAlbumColumnsLand(getActivity());
    }

    @Override
    protected String loadSortOrder() {
        return AppPreferences.getInstance(getActivity()).getAlbumSortOrder();
    }

    @Override
    public boolean loadCachedBool() {
        return AppPreferences.getInstance(getActivity()).getAlbumOption();
    }

    @Override
    protected void saveListColumns(int columnCount) {
        AppPreferences.getInstance(getActivity()).setAlbumColumns(columnCount);
    }

    @Override
    protected void saveGridColumns(int columnCount) {
        AppPreferences.getInstance(getActivity()).setAlbumColumnsLand(columnCount);
    }

    @Override
    protected void saveSortOrder(String sortOrder) {
        AppPreferences.getInstance(getActivity()).setAlbumSortOrder(sortOrder);
    }

    @Override
    protected void saveCachedBool(boolean option) {
        AppPreferences.getInstance(getActivity()).setAlbumOption(option);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Id 7 must differ from the sibling pages' ids (8 and 13) because getLoaderManager returns
        // the parent's shared manager. If a loader is already registered under this id, initLoader
        // reuses it and its last result.
        getLoaderManager().initLoader(7, null, this);
    }

    @Override
    public Loader<List<Album>> onCreateLoader(int id, Bundle args) {
        return new AlbumsLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<List<Album>> loader) {
        // An empty list replaces the data so the adapter stops holding the reset loader's result.
        getAdapter().swapDataSet(new ArrayList<>());
    }

    @Override
    protected void applySpanCount(int columnCount) {
        getLayoutManager().setSpanCount(columnCount);
        // A full change notification follows the new span count so every row is rebound under it.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void reloadForSortOrder(String sortOrder) {
        // The new order is not passed to the loader. Restarting it runs loadInBackground again,
        // and the fresh list arrives through onLoadFinished.
        getLoaderManager().restartLoader(7, null, this);
    }

    @Override
    protected void applyCachedBool(boolean option) {
        getAdapter().setOption(option);
    }

    @NonNull
    @Override
    protected AlbumsAdapter createAdapter() {
        // The item layout is chosen before the adapter exists: grid when the column count exceeds
        // the default list columns, list otherwise. setLayoutRes also sets the RecyclerView
        // padding to match.
        @LayoutRes int itemLayoutRes = getItemLayoutRes();
        setLayoutRes(itemLayoutRes);
        // When refreshAdapter rebuilds the adapter after a list/grid switch, the current albums
        // are carried over, so the page does not go blank until the loader reports again.
        List<Album> dataSet = getAdapter() == null ? new ArrayList<>() : getAdapter().getDataSet();
        return new AlbumsAdapter(getLibraryFragment().getMainActivity(), dataSet, itemLayoutRes, loadCachedBool(), getLibraryFragment());
    }

    @Override
    protected GridLayoutManager createLayoutManager() {
        // The span count starts at getColumnCount, the same value that chose list or grid in
        // createAdapter.
        return new GridLayoutManager(getActivity(), getColumnCount());
    }

    @Override
    public void reloadData() {
        getLoaderManager().restartLoader(7, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<Album>> loader, List<Album> data) {
        // Each loader result replaces the whole data set, including after a restart caused by a
        // sort change.
        getAdapter().swapDataSet(data);
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.no_albums;
    }

    private static class AlbumsLoader extends ResultLoader<List<Album>> {
        public AlbumsLoader(@NonNull Context context) {
            super(context);
        }

        @Override
        public List<Album> loadInBackground() {
            // Called by the loader framework to produce the list, reading through the loader's own
            // context rather than the fragment's activity.
            return AlbumRepository.getAllAlbums(getContext());
        }
    }
}
