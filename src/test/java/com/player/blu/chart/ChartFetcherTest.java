/*
 * Tests chart fetching against the local YouTubeServer, both through the trending page of
 * MainActivity and by calling ChartFetcher directly. Remote config values live in static AppConfig
 * fields, which the tests change and tearDown resets. pump and row are public static so other test
 * classes can drive the looper and bind RecyclerView rows the same way.
 */
package com.player.blu.chart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.player.blu.R;
import com.player.blu.model.Component;
import com.player.blu.ui.activities.MainActivity;
import com.player.blu.ui.fragments.mainactivity.library.LibraryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.YouTubeServer;

@RunWith(RobolectricTestRunner.class)
public class ChartFetcherTest {
    private YouTubeServer server;

    @Before
    public void setUp() throws Exception {
        server = YouTubeServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // AppConfig fields are static and outlive a test in the same JVM, so they are reset here
        // for the next test.
        AppConfig.restrictedDownloads.clear();
        AppConfig.googleApiError = false;
    }

    /** Runs the main looper (and its clock) until done; the other tests of this area use it too. */
    public static void pump(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper clock by 50 ms, so delayed posts run, then sleeps 20 ms
        // of real time for background threads; after 500 rounds the assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    public static View row(RecyclerView rv, int position) {
        // A fixed 1000x2000 measure and layout makes the RecyclerView bind its holders;
        // findViewHolderForAdapterPosition gives null for a position not bound in that area, which
        // would throw here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.title)).getText().toString();
    }

    /** Job 8: us trending chart, cleaned titles, a click, reloads on remote config, native ads. */
    @Test
    public void trendingPage() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        View progress = a.findViewById(R.id.progress_bar);
        TextView empty = a.findViewById(android.R.id.empty);
        // Two rows are expected, with titles cleaned down to "artist - title".
        pump(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("The Quiet Hours - Long Way Home", title(rv, 0));
        assertEquals("Nova Lane - Paper Moons", title(rv, 1));
        // Clicking the first row starts a watch URL for its id, StandIn0003.
        row(rv, 0).performClick();
        assertEquals("http://www.youtube.com/watch?v=StandIn0003",
                shadowOf(a).getNextStartedActivity().getDataString());

        // Keys are the lower-cased ids of both shown entries, so the reload after notifyObservers
        // filters every row out.
        AppConfig.restrictedDownloads.put("standin0003", "StandIn0003");
        AppConfig.restrictedDownloads.put("standin0001", "StandIn0001");
        a.notifyObservers();
        // The progress bar is already visible right after notifyObservers, before the looper runs,
        // so the reload starts synchronously.
        assertEquals(View.VISIBLE, progress.getVisibility());
        pump(() -> rv.getAdapter().getItemCount() == 0 && progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.no_songs), empty.getText().toString());
        // With the API error flag set, the same empty list shows the external API error text
        // instead of "no songs".
        AppConfig.googleApiError = true;
        a.notifyObservers();
        pump(() -> empty.getText().toString().equals(a.getString(R.string.external_api_error)));

        // Native ads go after every fifth entry (the stand-in sends none, so one is handed in).
        Fragment page = null;
        // The chart page is reached through the LibraryFragment's current page; without a
        // LibraryFragment, page stays null and the reflection call below throws.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LibraryFragment) {
                page = ((LibraryFragment) f).getCurrentFragment();
            }
        }
        // onNativeAdLoaded is not public, so it is called by reflection with a list and an ad.
        Method loaded = page.getClass().getDeclaredMethod("onNativeAdLoaded", List.class, UnifiedNativeAd.class);
        loaded.setAccessible(true);
        // Only the three text getters are given; the other members keep their default behaviour.
        UnifiedNativeAd ad = new UnifiedNativeAd() {
            public String getHeadline() { return "Ad"; }
            public String getBody() { return ""; }
            public String getCallToAction() { return "Open"; }
        };
        List<Object> list = new ArrayList<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"));
        loaded.invoke(page, list, ad);
        // With 12 entries, the ad goes after "4" and after "9", landing at indexes 5 and 11; none
        // follows "11" because only two entries come after the second ad.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", ad, "5", "6", "7", "8", "9", ad, "10", "11"), list);
    }

    /** A place id selects the location chart (artists joined, no duration), other codes the home chart. */
    @Test
    public void locationAndHomeReplies() {
        Context c = RuntimeEnvironment.getApplication();
        ChartFetcher f = new ChartFetcher();
        // "GB" takes the location chart path: the order comes from that reply, artists are joined
        // with "&&", and there is no duration, so it shows "N/A".
        List<Component> gb = f.fetchCharts(c, ChartFetcher.ChartType.TRENDING, "GB");
        assertEquals(Arrays.asList("StandIn0002", "StandIn0003", "StandIn0001"),
                gb.stream().map(Component::getId).collect(Collectors.toList()));
        assertEquals("Echo Harbor && Mira Sol - Night Ferry", gb.get(0).getTitle());
        assertEquals("N/A", gb.get(0).getDuration());
        // "us" takes the home chart path, whose entries do carry a duration.
        assertEquals("3:34", f.fetchCharts(c, ChartFetcher.ChartType.TOP_CHART, "us").get(0).getDuration());
        // NOT_SET gives an empty list, not an error.
        assertTrue(f.fetchCharts(c, ChartFetcher.ChartType.NOT_SET, "us").isEmpty());
    }
}
