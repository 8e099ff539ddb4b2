/*
 * Drives the library pages of MainActivity over FakeMediaStore. setUp clears the static ad timing
 * map and the fake store's state, registers the provider, grants storage permissions and hides the
 * Discover category before starting the activity. Pages are selected through the ViewPager, rows
 * are clicked, and started intents are checked. Preferences go through AppPreferences, and the
 * playback queue and AppConfig statics are reset afterwards.
 */
package com.player.blu.ui.fragments.mainactivity.library;

import static com.player.blu.ui.activities.SongListActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.util.SparseArray;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.player.blu.R;
import com.player.blu.adapter.CategoryAdapter;
import com.player.blu.chart.AppConfig;
import com.player.blu.helper.PlaybackQueue;
import com.player.blu.model.CategoryInfo;
import com.player.blu.ui.activities.*;
import com.player.blu.ui.fragments.mainactivity.library.pager.*;
import com.player.blu.util.AppPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Jobs 3-7 and 11: the library pages over a fake MediaStore, its options menu and the song screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity a;
    private LibraryFragment lib;
    private SparseArray<?> times;

    @Before
    public void setUp() throws Exception {
        // lastAdShownTimes is a private static map of page index to time; clearing it makes the
        // banner checks see only this test's requests.
        Field f = AbsLibraryPagerRecyclerViewFragment.class.getDeclaredField("lastAdShownTimes");
        f.setAccessible(true);
        times = (SparseArray<?>) f.get(null);
        times.clear();
        FakeMediaStore.empty = false;
        FakeMediaStore.sorts.clear();
        // The fake provider must be registered before the activity starts, or the first load would
        // not reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<CategoryInfo> c = prefs().getDefaultLibraryCategories();
        c.get(0).visible = false; // Discover would call the charts service
        prefs().setLibraryCategories(c);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        lib = (LibraryFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits until the first visible page has loaded items.
        pump(() -> rv(0).getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        // The playback queue is static, so it is emptied for the next test.
        PlaybackQueue.openQueue(new ArrayList<>(), 0, false);
        AppConfig.downloadDisabledCountries.remove("us");
    }

    private AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    private static void pump(BooleanSupplier done) throws InterruptedException {
        // Unlike ChartFetcherTest.pump, this gives up silently after 100 rounds and does not
        // advance the looper clock, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Shows the page at the index and returns its list. */
    private RecyclerView rv(int page) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(page, false);
        // Idling lets the selected page attach; the index counts visible tabs only, so with
        // Discover hidden 0 is Albums.
        ShadowLooper.idleMainLooper();
        return lib.getCurrentFragment().getView().findViewById(R.id.recycler_view);
    }

    private static String title(RecyclerView rv, int i) {
        // getChildAt uses the laid-out child order, not the adapter position.
        return ((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    private Intent clickAndGetIntent(RecyclerView rv, int i) {
        rv.getChildAt(i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private void menu(int id) {
        a.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void libraryTabsPadPagesAndRequestBannersPerPage() throws Exception {
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Five tabs remain because Discover is hidden.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Albums", tabs.getTabAt(0).getText());
        assertEquals("Folders", tabs.getTabAt(4).getText());

        View container = lib.getCurrentFragment().getView();
        // While the app bar is expanded, the page is padded by the bar's full scroll range;
        // collapsing it brings the padding to 0.
        assertEquals(lib.getTotalAppBarScrollingRange(), container.getPaddingBottom());
        ((AppBarLayout) a.findViewById(R.id.appbar)).setExpanded(false, false);
        pump(() -> container.getPaddingBottom() == 0);
        assertEquals(0, container.getPaddingBottom());

        // Albums (index 1) shown and Artists (2) built beside it: each page asked for its banner.
        assertNotNull(times.get(1));
        assertNotNull(times.get(2));
        // The banner view stays hidden here.
        assertEquals(View.GONE, container.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void albumAndArtistPagesShowDeviceMusicInStoredOrder() throws Exception {
        RecyclerView albums = rv(0);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Alpha", title(albums, 0));
        assertEquals(2, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        // The second album is Beta, whose album id is 11.
        Intent album = clickAndGetIntent(albums, 1);
        assertEquals(SongListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(11L, album.getLongExtra(EXTRA_ID, 0));

        prefs().setArtistSortOrder(AppPreferences.ARTIST_Z_A);
        RecyclerView artists = rv(1);
        lib.reloadData();
        // Z-A for artists reaches the store as a descending artist_key sort.
        pump(() -> FakeMediaStore.sorts.contains("artist_key DESC, album_key, track"));
        assertTrue(FakeMediaStore.sorts.contains("artist_key DESC, album_key, track"));
        // The fake store ignores the sort, so "Ann" stays first in the order the rows were
        // returned.
        assertEquals("Ann", title(artists, 0));
        Intent artist = clickAndGetIntent(artists, 0);
        assertEquals(TYPE_ARTIST, artist.getStringExtra(EXTRA_TYPE));
        assertEquals(20L, artist.getLongExtra(EXTRA_ID, 0));

        FakeMediaStore.empty = true;
        lib.reloadData();
        pump(() -> artists.getAdapter().getItemCount() == 0);
        TextView empty = lib.getCurrentFragment().getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With the store empty, the page shows its own empty text.
        assertEquals("No artists", empty.getText().toString());
    }

    @Test
    public void genrePlaylistAndFolderPages() throws Exception {
        RecyclerView genres = rv(2);
        pump(() -> genres.getChildCount() > 0);
        assertEquals(1, genres.getAdapter().getItemCount()); // "Empty" has no songs
        Intent genre = clickAndGetIntent(genres, 0);
        assertEquals(TYPE_GENRE, genre.getStringExtra(EXTRA_TYPE));
        assertEquals("Rock", genre.getStringExtra(EXTRA_TITLE));

        RecyclerView playlists = rv(3);
        // Three children are expected; the title at index 1 is "Three", the first member the fake
        // store lists for playlist 40.
        pump(() -> playlists.getChildCount() == 3);
        assertEquals("Mix", title(playlists, 0));
        assertEquals("Three", title(playlists, 1));
        RecyclerView folders = rv(4);
        pump(() -> folders.getChildCount() > 0);
        // One folder entry is expected, titled "Three", the only song stored under the download
        // path.
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals("Three", title(folders, 0));
    }

    @Test
    public void optionsMenuDrivesPageAndCategories() throws Exception {
        RecyclerView albums = rv(0);
        // Item 103 is expected to set three album columns, and the grid follows at once.
        menu(103);
        assertEquals(3, prefs().getAlbumColumns(app));
        assertEquals(3, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        // Item 201 is expected to select Z-A album order, which reaches the store as a descending
        // album_key sort.
        menu(201);
        assertEquals(AppPreferences.ALBUM_Z_A, prefs().getAlbumSortOrder());
        pump(() -> FakeMediaStore.sorts.contains("album_key DESC, track"));
        assertTrue(FakeMediaStore.sorts.contains("album_key DESC, track"));
        menu(R.id.action_colored_footers);
        // The colored footers item turns the album option off.
        assertFalse(prefs().getAlbumOption());

        RecyclerView list = categoriesDialog();
        list.getChildAt(1).performClick(); // hide Albums
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Hiding Albums leaves four tabs, with Artists first.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Artists", tabs.getTabAt(0).getText());
    }

    private RecyclerView categoriesDialog() {
        menu(R.id.action_library_categories);
        RecyclerView list = (RecyclerView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // The dialog list must be measured and laid out by hand, or it would have no children to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list;
    }

    @Test
    public void categoryAdapterKeepsOneVisibleMovesAndLocksDiscover() {
        AppConfig.downloadDisabledCountries.put("us", ""); // the content country is a restricted region
        RecyclerView list = categoriesDialog();
        // Row 0 (Discover) is disabled while Albums at row 1 stays enabled.
        assertFalse(list.getChildAt(0).isEnabled());
        assertTrue(list.getChildAt(1).isEnabled());
        // Rows 2 to 5 are hidden, which leaves Albums as the only visible category.
        for (int i = 2; i < 6; i++) list.getChildAt(i).performClick();
        list.getChildAt(1).performClick(); // Albums is the last visible one
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        // The click on the last visible category is refused with a toast, and Albums stays
        // visible.
        assertTrue(adapter.getCategories().get(1).visible);
        assertEquals(app.getString(R.string.you_have_to_select_at_least_one_category), ShadowToast.getTextOfLatestToast());

        // Moving row 0 to 2 shifts Albums up to the front and leaves Discover at index 2.
        adapter.onItemMove(0, 2);
        assertEquals(CategoryInfo.Category.ALBUMS, adapter.getCategories().get(0).category);
        assertEquals(CategoryInfo.Category.DISCOVER, adapter.getCategories().get(2).category);
    }

    @Test
    public void columnCountSwitchesBetweenListAndGrid() {
        RecyclerView albums = rv(0);
        ColumnLibraryPagerFragment<?, ?> page = (ColumnLibraryPagerFragment<?, ?>) lib.getCurrentFragment();
        RecyclerView.Adapter<?> gridAdapter = albums.getAdapter();
        page.setColumnCount(1); // the default list count: list items
        assertFalse(page.isGridLayout());
        // Moving from grid to list swaps in a new adapter with the same two albums, and the list
        // has no top padding.
        assertNotSame(gridAdapter, albums.getAdapter());
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals(0, albums.getPaddingTop());
        page.setColumnCount(3);
        assertTrue(page.isGridLayout());
        RecyclerView.Adapter<?> adapter = albums.getAdapter();
        RecyclerView.LayoutManager lm = albums.getLayoutManager();
        assertEquals(3, ((GridLayoutManager) lm).getSpanCount());
        // The grid gets top padding that the list does not have.
        assertTrue(albums.getPaddingTop() > 0);
        page.setColumnCount(4); // still a grid: only the span count changes
        assertSame(adapter, albums.getAdapter());
        assertSame(lm, albums.getLayoutManager());
        assertEquals(4, ((GridLayoutManager) lm).getSpanCount());
    }

    @Test
    public void songListPlaysSongsAndOffersQueueActions() throws Exception {
        // Every data source reports a 1000 ms duration, so ShadowMediaPlayer can prepare and play
        // the songs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Album 10 is Alpha, which holds songs One and Two.
        Intent intent = new Intent(app, SongListActivity.class).putExtra(EXTRA_TYPE, "album")
                .putExtra(EXTRA_ID, 10L);
        SongListActivity s = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
        RecyclerView songs = s.findViewById(R.id.recycler_view);
        pump(() -> songs.getChildCount() == 2);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Alpha", s.getTitle().toString());
        assertEquals("Two", title(songs, 1));
        songs.getChildAt(1).performClick();
        // Clicking the second song makes it current and starts playback.
        assertEquals("Two", PlaybackQueue.getCurrentSong().title);
        assertTrue(PlaybackQueue.isPlaying());

        songs.getChildAt(0).findViewById(R.id.menu).performClick();
        // Idling lets the row's popup menu open.
        ShadowLooper.idleMainLooper();
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] roots = g.getViewRootNames(); // the popup is the newest window
        ListView items = findList(g.getRootView(roots[roots.length - 1]));
        // The popup lists three actions.
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(null, 2, 0); // Add to queue
        // The queue grows from the playing song to two, with "One" added after "Two".
        assertEquals(2, PlaybackQueue.getPlayingQueue().size());
        assertEquals("One", PlaybackQueue.getPlayingQueue().get(1).title);
    }

    private static ListView findList(View v) {
        // Depth-first search for the first ListView; it gives null if there is none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
