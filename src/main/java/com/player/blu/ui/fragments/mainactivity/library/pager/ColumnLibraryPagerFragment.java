/*
 * Adds adjustable columns, a sort order and one boolean option to a library page. Each value is
 * cached in a field on first read, while storage and the visible effect are left to subclass
 * hooks. The column count picks the item layout: above the orientation's default it is item_grid,
 * otherwise item_list, and the RecyclerView padding follows that choice. Each setter keeps the
 * value, saves it, then either rebuilds the layout manager and adapter when the item layout flips,
 * or calls the matching apply or reload hook.
 */
package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.player.blu.R;
import com.player.blu.util.AppUtils;

public abstract class ColumnLibraryPagerFragment<A extends RecyclerView.Adapter, LM extends RecyclerView.LayoutManager> extends AbsLibraryPagerRecyclerViewFragment<A, LM> {

    @LayoutRes private int layoutRes;

    protected void applyItemPadding(@NonNull final RecyclerView recyclerView, @LayoutRes int layoutRes) {
        int paddingDp = 0;
        if (layoutRes == R.layout.item_grid) {
            paddingDp = 2;
        }
        // Density converts dp to pixels: grid items get 2 dp, for example 4 px at density 2.0.
        // List items get 0, which clears any earlier grid padding.
        final int paddingPx = (int) (paddingDp * getResources().getDisplayMetrics().density);
        recyclerView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public boolean isGridLayout() {
        return getItemLayoutRes() == R.layout.item_grid;
    }

    public final int getColumnCount() {
        // A count of 0 means not loaded yet. The orientation at the first call decides which
        // stored count is read, and the cached value is kept afterwards.
        if (columnCount == 0) {
            if (isLandscape()) {
                columnCount = loadGridColumns();
            } else {
                columnCount = loadListColumns();
            }
        }
        return columnCount;
    }

    @LayoutRes
    protected int getItemLayoutRes() {
        // For example, with a default of 1 column, a count of 2 or more gives item_grid and 1
        // gives item_list.
        return getColumnCount() > getDefaultColumns() ? R.layout.item_grid : R.layout.item_list;
    }

    public int getMaxColumns() {
        return isLandscape() ? getResources().getInteger(R.integer.max_columns_land) : getResources().getInteger(R.integer.max_columns);
    }

    protected int getDefaultColumns() {
        if (isLandscape()) {
            return getActivity().getResources().getInteger(R.integer.default_list_columns_land);
        } else {
            return getActivity().getResources().getInteger(R.integer.default_list_columns);
        }
    }

    public final String getSortOrder() {
        // A null field means the order has not yet been read from the subclass.
        if (sortOrder == null) {
            sortOrder = loadSortOrder();
        }
        return sortOrder;
    }

    protected final boolean isLandscape() {
        return AppUtils.isLandscape(getResources());
    }

    protected final void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        RecyclerView recyclerView = getRecyclerView();
        // Padding is applied only once a RecyclerView exists; onViewCreated applies it again for
        // the stored layoutRes.
        if (recyclerView != null) {
            applyItemPadding(recyclerView, this.layoutRes);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point the super call has run createAdapter, which stored layoutRes, so the
        // padding matches the chosen item layout.
        applyItemPadding(getRecyclerView(), layoutRes);
    }

    private int columnCount;
    private String sortOrder;
    private boolean cachedBool;
    private boolean cachedBoolLoaded;

    protected abstract int loadListColumns();
    protected abstract int loadGridColumns();
    protected abstract String loadSortOrder();
    protected abstract boolean loadCachedBool();
    public void setColumnCount(int columnCount) {
        // The old item layout is read before the count changes; this read also loads the cached
        // count if needed.
        @LayoutRes int oldItemLayoutId = getItemLayoutRes();
        this.columnCount = columnCount;
        if (isLandscape()) {
            saveGridColumns(columnCount);
        } else {
            saveListColumns(columnCount);
        }
        // For example, with a default of 1: going from 1 to 3 columns switches list to grid and
        // rebuilds both the layout manager and the adapter, while going from 3 to 4 stays in grid
        // and only changes the span count.
        if (oldItemLayoutId != getItemLayoutRes()) {
            // layout changes -> reload everything
            resetLayoutManager();
            refreshAdapter();
        } else {
            // layout stays -> change the spanCount
            applySpanCount(columnCount);
        }
    }
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        saveSortOrder(sortOrder);
        reloadForSortOrder(sortOrder);
    }

    public void setCachedBool(boolean option) {
        this.cachedBool = option;
        saveCachedBool(option);
        applyCachedBool(option);
    }
    protected abstract void saveListColumns(int columnCount);
    protected abstract void saveGridColumns(int columnCount);
    protected abstract void saveSortOrder(String sortOrder);
    protected abstract void saveCachedBool(boolean option);

    public final boolean getCachedBool() {
        // A separate flag is needed because both boolean values are valid, so the field itself
        // cannot mark "not loaded".
        if (!cachedBoolLoaded) {
            cachedBool = loadCachedBool();
            cachedBoolLoaded = true;
        }
        return cachedBool;
    }

    protected abstract void applySpanCount(int columnCount);

    protected abstract void reloadForSortOrder(String sortOrder);

    protected abstract void applyCachedBool(boolean option);
}
