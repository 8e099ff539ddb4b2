/*
 * Builds a ViewPager with one tab per visible library category, taking order and visibility from
 * AppPreferences and rebuilding the pager whenever that preference changes. The options menu is
 * rebuilt each time the page changes: for column pages it offers a grid size, a sort order for
 * albums and artists, and a coloured-footer toggle, and each choice is passed straight to that
 * page. Menu item ids encode their values so a choice maps back by arithmetic. A dialog edits a
 * copy of the categories and saves it on Done.
 */
package com.player.blu.ui.fragments.mainactivity.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.player.blu.R;
import com.player.blu.adapter.CategoryAdapter;
import com.player.blu.base.fragment.BaseFragment;
import com.player.blu.model.CategoryInfo;
import com.player.blu.ui.FragmentPagerStateAdapter;
import com.player.blu.ui.activities.MainActivity;
import com.player.blu.ui.fragments.mainactivity.library.pager.AlbumsPagerFragment;
import com.player.blu.ui.fragments.mainactivity.library.pager.ArtistsPagerFragment;
import com.player.blu.ui.fragments.mainactivity.library.pager.ColumnLibraryPagerFragment;
import com.player.blu.ui.fragments.mainactivity.library.pager.FoldersPagerFragment;
import com.player.blu.ui.fragments.mainactivity.library.pager.GenresPagerFragment;
import com.player.blu.ui.fragments.mainactivity.library.pager.PlaylistsPagerFragment;
import com.player.blu.ui.fragments.mainactivity.library.pager.TrendingPagerFragment;
import com.player.blu.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The library: one tab per visible category, in the order kept in preferences. Its options menu
 * drives the current page (grid size, sort order, coloured footers) and edits the categories.
 */
public class LibraryFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Group ids mark the two single-choice submenus; item ids are base plus value, so grid size 3
     * is item 103 and the second sort order is item 201.
     */
    private static final int GROUP_GRID_SIZE = 1;
    private static final int GROUP_SORT_ORDER = 2;
    private static final int GRID_SIZE_ITEM_BASE = 100;
    private static final int SORT_ORDER_ITEM_BASE = 200;

    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager pager;
    private LibraryPagerAdapter pagerAdapter;
    /**
     * The sort orders offered in the menu last built, indexed like its items.
     */
    private String[] sortOrders = new String[0];

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Nullable
    public Fragment getCurrentFragment() {
        // Null before the view and pager exist, for example when the menu is built early.
        if (pagerAdapter == null || pager == null) {
            return null;
        }
        return pagerAdapter.getFragment(pager.getCurrentItem());
    }

    public int getTotalAppBarScrollingRange() {
        // Needs onViewCreated to have run; before that the app bar field is null.
        return appBarLayout.getTotalScrollRange();
    }

    public void addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        appBarLayout.addOnOffsetChangedListener(listener);
    }

    public void removeOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        appBarLayout.removeOnOffsetChangedListener(listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.appbar);
        tabLayout = view.findViewById(R.id.tabs);
        pager = view.findViewById(R.id.pager);

        // The adapter is set before linking the tabs, so the tab layout takes its titles from it.
        setUpPager();
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The menu belongs to the page now shown.
                requireActivity().invalidateOptionsMenu();
            }
        });
        // Paired with the unregister in onDestroyView, so a destroyed view gets no rebuild
        // requests.
        AppPreferences.getInstance(getActivity()).registerListener(this);
    }

    @Override
    public void onDestroyView() {
        AppPreferences.getInstance(getActivity()).unregisterListener(this);
        super.onDestroyView();
    }

    /**
     * A new adapter over the visible categories; the tabs follow it.
     */
    private void setUpPager() {
        // Preference order is kept; hidden categories are dropped, so tab positions count only
        // visible ones.
        List<CategoryInfo.Category> categories = new ArrayList<>();
        for (CategoryInfo info : AppPreferences.getInstance(getActivity()).getLibraryCategories()) {
            if (info.visible) {
                categories.add(info.category);
            }
        }
        // Child fragment manager, so the pages belong to this fragment and not to the activity.
        pagerAdapter = new LibraryPagerAdapter(getChildFragmentManager(), requireContext(), categories);
        pager.setAdapter(pagerAdapter);
        // The first page exists only after the pager has laid out, so the menu is built again then.
        pager.post(() -> {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other preference keys are ignored; the pager check skips rebuilds when no view exists.
        if (AppPreferences.LIBRARY_CATEGORIES.equals(key) && pager != null) {
            setUpPager();
        }
    }

    /**
     * Every page that exists loads its data again.
     */
    @Override
    public void reloadData() {
        if (pagerAdapter == null) {
            return;
        }
        // A null or non-BaseFragment entry fails the instanceof check and is skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getFragment(i);
            if (page instanceof BaseFragment) {
                ((BaseFragment) page).reloadData();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Fragment current = getCurrentFragment();
        // Pages outside ColumnLibraryPagerFragment get only the categories item.
        if (current instanceof ColumnLibraryPagerFragment) {
            ColumnLibraryPagerFragment<?, ?> page = (ColumnLibraryPagerFragment<?, ?>) current;

            SubMenu gridSize = menu.addSubMenu(Menu.NONE, R.id.action_grid_size, 1, R.string.action_grid_size);
            // One item per column count from 1 to the page's maximum, e.g. a maximum of 4 gives
            // items 101 to 104 titled 1 to 4.
            for (int i = 1; i <= page.getMaxColumns(); i++) {
                gridSize.add(GROUP_GRID_SIZE, GRID_SIZE_ITEM_BASE + i, i, String.valueOf(i));
            }
            gridSize.setGroupCheckable(GROUP_GRID_SIZE, true, true);
            // A stored column count outside that range finds no item, and nothing is shown
            // checked.
            MenuItem checkedSize = gridSize.findItem(GRID_SIZE_ITEM_BASE + page.getColumnCount());
            if (checkedSize != null) {
                checkedSize.setChecked(true);
            }

            int[] sortTitles;
            // Albums get three orders, artists two; any other column page gets none, and the sort
            // submenu is then left out. sortOrders is kept so onOptionsItemSelected can map the
            // choice back.
            if (page instanceof AlbumsPagerFragment) {
                sortOrders = new String[]{AppPreferences.ALBUM_A_Z, AppPreferences.ALBUM_Z_A, AppPreferences.ALBUM_YEAR};
                sortTitles = new int[]{R.string.sort_order_a_z, R.string.sort_order_z_a, R.string.sort_order_year};
            } else if (page instanceof ArtistsPagerFragment) {
                sortOrders = new String[]{AppPreferences.ARTIST_A_Z, AppPreferences.ARTIST_Z_A};
                sortTitles = new int[]{R.string.sort_order_a_z, R.string.sort_order_z_a};
            } else {
                sortOrders = new String[0];
                sortTitles = new int[0];
            }
            if (sortOrders.length > 0) {
                SubMenu sortOrder = menu.addSubMenu(Menu.NONE, R.id.action_sort_order, 2, R.string.action_sort_order);
                for (int i = 0; i < sortOrders.length; i++) {
                    sortOrder.add(GROUP_SORT_ORDER, SORT_ORDER_ITEM_BASE + i, i, sortTitles[i]);
                }
                sortOrder.setGroupCheckable(GROUP_SORT_ORDER, true, true);
                for (int i = 0; i < sortOrders.length; i++) {
                    // The page's current order picks the checked item; an unknown order leaves all
                    // unchecked.
                    if (sortOrders[i].equals(page.getSortOrder())) {
                        sortOrder.findItem(SORT_ORDER_ITEM_BASE + i).setChecked(true);
                    }
                }
            }

            // Order values 1 to 4 keep grid size, sort order, footers and categories in that
            // sequence.
            menu.add(Menu.NONE, R.id.action_colored_footers, 3, R.string.action_colored_footers)
                    .setCheckable(true)
                    .setChecked(page.getCachedBool());
        }
        menu.add(Menu.NONE, R.id.action_library_categories, 4, R.string.library_categories);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Fragment current = getCurrentFragment();
        if (current instanceof ColumnLibraryPagerFragment) {
            ColumnLibraryPagerFragment<?, ?> page = (ColumnLibraryPagerFragment<?, ?>) current;
            // Grid and sort choices are told apart by group, the footer toggle by id.
            if (item.getGroupId() == GROUP_GRID_SIZE) {
                item.setChecked(true);
                // Item 103 gives 103 - 100 = 3 columns.
                page.setColumnCount(item.getItemId() - GRID_SIZE_ITEM_BASE);
                return true;
            } else if (item.getGroupId() == GROUP_SORT_ORDER) {
                item.setChecked(true);
                // Item 201 maps to index 1, which on the albums page is ALBUM_Z_A; sortOrders
                // matches the shown menu because changing page rebuilds the menu.
                page.setSortOrder(sortOrders[item.getItemId() - SORT_ORDER_ITEM_BASE]);
                return true;
            } else if (item.getItemId() == R.id.action_colored_footers) {
                // The framework does not toggle a checkable item on click, so the new state is
                // flipped here and handed to the page.
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                page.setCachedBool(checked);
                return true;
            }
        }
        // Reached on every page, column page or not.
        if (item.getItemId() == R.id.action_library_categories) {
            showCategoriesDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Edits a copy of the categories; Done saves them and the preference listener rebuilds the tabs.
     */
    private void showCategoriesDialog() {
        final Context context = requireContext();
        // The dialog edits a copy, so Cancel leaves the saved categories untouched.
        final CategoryAdapter adapter = new CategoryAdapter(new ArrayList<>(AppPreferences.getInstance(context).getLibraryCategories()));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.attachTouchHelper(recyclerView);

        // Done writes the edited list; the preference change then reaches
        // onSharedPreferenceChanged, which rebuilds the pager and tabs.
        new MaterialDialog.Builder(context)
                .title(R.string.library_categories)
                .customView(recyclerView, false)
                .positiveText(R.string.action_done)
                .negativeText(R.string.action_cancel)
                .onPositive((dialog, which) -> AppPreferences.getInstance(context).setLibraryCategories(adapter.getCategories()))
                .show();
    }

    /**
     * Maps each position to a page for its category in the list it was given; the list is held,
     * not copied.
     */
    private static class LibraryPagerAdapter extends FragmentPagerStateAdapter {
        private final Context context;
        private final List<CategoryInfo.Category> categories;

        LibraryPagerAdapter(FragmentManager fm, Context context, List<CategoryInfo.Category> categories) {
            super(fm);
            // The application context outlives the fragment, so titles can be resolved without
            // holding the activity.
            this.context = context.getApplicationContext();
            this.categories = categories;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new page instance per call; DISCOVER and any category not listed fall to the
            // trending page.
            switch (categories.get(position)) {
                case ALBUMS:
                    return new AlbumsPagerFragment();
                case ARTISTS:
                    return new ArtistsPagerFragment();
                case GENRES:
                    return new GenresPagerFragment();
                case PLAYLISTS:
                    return new PlaylistsPagerFragment();
                case FOLDERS:
                    return new FoldersPagerFragment();
                case DISCOVER:
                default:
                    return new TrendingPagerFragment();
            }
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each category's string resource.
            return context.getString(categories.get(position).stringRes);
        }
    }
}
