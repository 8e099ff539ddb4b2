/*
 * Tests the playback panel of MainActivity under Robolectric, with ShadowMediaPlayer reporting
 * 5000 ms for every source. The first test opens a two-song PlaybackQueue and checks the sliding
 * panel, the mini-player bar, the cover pager, the play/pause button and the move to the next
 * song. It also checks that starting the queue pauses a ComponentControlView preview. The second
 * test feeds whenFragmentReady requests to AlbumCoverPagerAdapter and checks which of them fire as
 * the pager loads pages. PlaybackQueue is reached through static calls, so tearDown opens an empty
 * queue so that no later test starts with these songs.
 */
package com.player.blu.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.player.blu.R;
import com.player.blu.adapter.AlbumCoverPagerAdapter;
import com.player.blu.helper.PlaybackQueue;
import com.player.blu.model.Song;
import com.player.blu.ui.activities.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlaybackPanelTest {
    private MainActivity a;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlaybackQueue.openQueue(Collections.emptyList(), 0, false);
    }

    private static Song song(String title) {
        // Only the title varies; the path under /sdcard is built from it, so "A" gives
        // /sdcard/A.m4a.
        return new Song(0, title, 1, 2020, 1000, "/sdcard/" + title + ".m4a", 0, 0, "Album", 0, "Artist");
    }

    /**
     * Runs at most 100 rounds of main-looper tasks with a 20 ms sleep after each, about two
     * seconds in all, and returns quietly on timeout so the assertions that follow report the
     * failure.
     */
    private static void pump(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Job 12: the queue plays in the panel, pauses the dialog's preview and moves on to the next song. */
    @Test
    public void queuePlaysInPanel() throws Exception {
        SlidingUpPanelLayout panel = a.findViewById(R.id.sliding_layout);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        ComponentControlView preview = new ComponentControlView(a);
        // The preview is set to play so that the test can check afterwards that opening the queue
        // cleared its play-when-ready flag.
        preview.player.setPlayWhenReady(true);
        PlaybackQueue.openQueue(Arrays.asList(song("A"), song("B")), 0, true);
        View bar = a.findViewById(R.id.mini_player);
        // Waits for the bar's background to become a ColorDrawable, which the later color
        // assertion also relies on.
        pump(() -> bar.getBackground() instanceof ColorDrawable);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) { // the panel slides up as frames are drawn
            a.getWindow().getDecorView().draw(canvas);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(PlaybackQueue.isPlaying());
        assertFalse(preview.player.getPlayWhenReady());
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        TextView title = a.findViewById(R.id.mini_player_title);
        assertEquals("A", title.getText().toString());
        assertEquals(a.getColor(R.color.default_palette_color), ((ColorDrawable) bar.getBackground()).getColor());
        ViewPager covers = a.findViewById(R.id.player_album_cover_viewpager);
        // The pager holds one cover page for each queued song, two here.
        assertEquals(2, covers.getAdapter().getCount());
        ImageButton button = a.findViewById(R.id.mini_player_play_pause);
        assertTrue(button.getDrawable() instanceof PlayPauseDrawable);
        // The first click pauses the queue and the second resumes it.
        button.performClick();
        assertFalse(PlaybackQueue.isPlaying());
        button.performClick();
        // Advancing the looper 5 seconds covers the 5000 ms media duration, so song A completes
        // and the queue moves on to B at pager item 1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("B", title.getText().toString());
        assertEquals(1, covers.getCurrentItem());
        assertTrue(PlaybackQueue.isPlaying());
    }

    /** Issue 7: a cover request waits for its slot, a newer one replaces it, a loaded slot answers at once. */
    @Test
    public void coverCallbackWaitsForItsSlot() throws Exception {
        AlbumCoverPagerAdapter adapter = new AlbumCoverPagerAdapter(a.getSupportFragmentManager(),
                Arrays.asList(song("A"), song("B"), song("C")));
        List<String> calls = new ArrayList<>();
        // Two requests are queued before any page exists: one for slot 1, then one for slot 2.
        adapter.whenFragmentReady((color, slot) -> calls.add("old" + slot), 1);
        adapter.whenFragmentReady((color, slot) -> calls.add("new" + slot), 2);
        ViewPager pager = a.findViewById(R.id.player_album_cover_viewpager);
        pager.setAdapter(adapter);
        pump(() -> adapter.getFragment(1) != null);
        // Slot 1's fragment exists, but its request was replaced by the one for slot 2, so nothing
        // has fired yet.
        assertEquals(Collections.emptyList(), calls);
        // Passing false jumps to slot 2 without a smooth scroll.
        pager.setCurrentItem(2, false);
        pump(() -> !calls.isEmpty());
        assertEquals(Collections.singletonList("new2"), calls);
        // Slot 2 is already loaded, so this request fires inside the call, with no pump.
        adapter.whenFragmentReady((color, slot) -> calls.add("now" + slot), 2);
        assertEquals(Arrays.asList("new2", "now2"), calls);
    }
}
