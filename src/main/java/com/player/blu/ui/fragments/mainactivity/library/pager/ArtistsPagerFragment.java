/*
 * Artists page of the library. It loads all artists from ArtistRepository with a loader and shows
 * them in a list or grid whose column counts, sort order and one boolean option are kept in
 * AppPreferences. The base column class reads and writes those values through the hooks here and
 * sends each change back through applySpanCount, reloadForSortOrder or applyCachedBool. The loader
 * runs under id 8 in the parent fragment's LoaderManager; onActivityCreated starts it, and
 * reloadData or a sort change restarts it.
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
import com.player.blu.adapter.artist.ArtistsAdapter;
import com.player.blu.data.ArtistRepository;
import com.player.blu.ui.ResultLoader;
import com.player.blu.util.AppPreferences;
import com.player.blu.model.Artist;

import java.util.ArrayList;
import java.util.List;

public class ArtistsPagerFragment extends ColumnLibraryPagerFragment<ArtistsAdapter, GridLayoutManager> implements LoaderManager.LoaderCallbacks<List<Artist>>{

    @Override
    protected int loadListColumns() {
        // The portrait column count; getColumnCount asks for it only while its cached value is 0.
        return AppPreferences.getInstance(getActivity()).getArtistColumns(getActivity());
    }

    @Override
    protected int loadGridColumns() {
        // The landscape column count, chosen by getColumnCount when the screen is landscape.
        return AppPreferences.getInstance(getActivity()).getArtistColumnsLand(getActivity());
    }

    @Override
    protected String loadSortOrder() {
        return AppPreferences.getInstance(getActivity()).getArtistSortOrder();
    }

    @Override
    public boolean loadCachedBool() {
        return AppPreferences.getInstance(getActivity()).getArtistOption();
    }

    @Override
    protected void saveListColumns(int columnCount) {
        AppPreferences.getInstance(getActivity()).setArtistColumns(columnCount);
    }

    @Override
    protected void saveGridColumns(int columnCount) {
        AppPreferences.getInstance(getActivity()).setArtistColumnsLand(columnCount);
    }

    @Override
    protected void saveSortOrder(String sortOrder) {
        AppPreferences.getInstance(getActivity()).setArtistSortOrder(sortOrder);
    }

    @Override
    protected void saveCachedBool(boolean option) {
        AppPreferences.getInstance(getActivity()).setArtistOption(option);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id must not clash with the other pages' ids (7 and 13), since all of them register
        // in the same parent LoaderManager. An existing loader under id 8 is reused rather than
        // recreated.
        getLoaderManager().initLoader(8, null, this);
    }

    @Override
    public Loader<List<Artist>> onCreateLoader(int id, Bundle args) {
        return new ArtistsLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<List<Artist>> loader) {
        // Clears the adapter's data so nothing from the reset loader stays referenced.
        getAdapter().swapDataSet(new ArrayList<>());
    }

    @Override
    protected void applySpanCount(int columnCount) {
        getLayoutManager().setSpanCount(columnCount);
        // After the span change, the whole data set is marked changed so visible rows rebind with
        // the new column count.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void reloadForSortOrder(String sortOrder) {
        // The sort order itself is not handed over; a restart reruns loadInBackground and delivers
        // the new list to onLoadFinished.
        getLoaderManager().restartLoader(8, null, this);
    }

    @Override
    protected void applyCachedBool(boolean option) {
        // The option is pushed straight into the live adapter; no reload is needed.
        getAdapter().setOption(option);
    }

    @NonNull
    @Override
    protected ArtistsAdapter createAdapter() {
        // Grid is chosen when the column count is above the orientation's default list columns,
        // otherwise list. setLayoutRes applies the matching RecyclerView padding.
        @LayoutRes int itemLayoutRes = getItemLayoutRes();
        setLayoutRes(itemLayoutRes);
        // On a rebuild from refreshAdapter, the existing artist list moves to the new adapter, so
        // rows stay visible during a list/grid switch.
        List<Artist> dataSet = getAdapter() == null ? new ArrayList<>() : getAdapter().getDataSet();
        return new ArtistsAdapter(getLibraryFragment().getMainActivity(), dataSet, itemLayoutRes, loadCachedBool(), getLibraryFragment());
    }

    @NonNull
    @Override
    protected GridLayoutManager createLayoutManager() {
        // The initial span equals getColumnCount, the same count that decided list versus grid.
        return new GridLayoutManager(getActivity(), getColumnCount());
    }

    @Override
    public void reloadData() {
        getLoaderManager().restartLoader(8, null, this);
    }


    @Override
    public void onLoadFinished(Loader<List<Artist>> loader, List<Artist> data) {
        // The adapter's whole data set is replaced by each loader result.
        getAdapter().swapDataSet(data);
    }


    @Override
    protected int getEmptyMessageRes() {
        return R.string.no_artists;
    }

    private static class ArtistsLoader extends ResultLoader<List<Artist>> {
        public ArtistsLoader(@NonNull Context context) {
            super(context);
        }

        @Override
        public List<Artist> loadInBackground() {
            // The loader framework calls this to build the result, using the loader's context
            // rather than the fragment.
            return ArtistRepository.getAllArtists(getContext());
        }
    }
}
