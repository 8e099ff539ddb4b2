/*
 * Builds a two-layer screen: the subclass layout goes into the panel layout's content container,
 * and a mini player shows the cover pager, title and play/pause button. onResume registers a
 * receiver for three PlaybackQueue actions and resyncs, and onPause unregisters it, so updates
 * flow only while the screen is in front. updateQueue rebuilds the cover adapter when the queue's
 * contents differ, then updateCurrentSong moves pager and title to the current position and
 * applies the cover's palette colour once its page is ready.
 */
package com.player.blu.ui.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.player.blu.R;
import com.player.blu.adapter.AlbumCoverPagerAdapter;
import com.player.blu.helper.PlaybackQueue;
import com.player.blu.model.Song;
import com.player.blu.views.PlayPauseDrawable;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the subclass's content above a sliding now-playing panel: the playing queue's covers, the
 * current song's title and a play/pause button. The panel follows PlaybackQueue's broadcasts while
 * the activity is resumed and is hidden while the queue is empty.
 */
public abstract class AbsSlidingMusicPanelActivity extends PermissionAdBaseActivity {

    /**
     * Hidden for an empty queue, collapsed when songs appear; updateQueue and onBackPressed read
     * its state.
     */
    SlidingUpPanelLayout slidingUpPanelLayout;

    private Unbinder unbinder;
    private View miniPlayer;
    private TextView songTitle;
    private ViewPager coverPager;
    private AlbumCoverPagerAdapter coverAdapter;
    /**
     * The queue as last handed to the cover adapter, compared by contents to skip rebuilding when
     * nothing changed.
     */
    private List<Song> shownQueue = new ArrayList<>();
    private PlayPauseDrawable playPauseDrawable;

    /**
     * Each action refreshes only its own part: queue changes rebuild the pager, meta changes move
     * it, play state changes animate the button.
     */
    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PlaybackQueue.QUEUE_CHANGED.equals(action)) {
                updateQueue();
            } else if (PlaybackQueue.META_CHANGED.equals(action)) {
                updateCurrentSong();
            } else if (PlaybackQueue.PLAY_STATE_CHANGED.equals(action)) {
                updatePlayState(true);
            }
        }
    };

    /**
     * The layout that goes into the panel layout's main frame.
     */
    @LayoutRes
    protected abstract int getContentViewLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_music_panel);
        // The subclass layout goes in after the panel layout is set, so subclass onCreate code
        // after super can find its views, such as the toolbar.
        getLayoutInflater().inflate(getContentViewLayout(), (ViewGroup) findViewById(R.id.content_container), true);
        unbinder = new AbsSlidingMusicPanelActivity_ViewBinding(this, getWindow().getDecorView());

        miniPlayer = findViewById(R.id.mini_player);
        songTitle = findViewById(R.id.mini_player_title);
        coverPager = findViewById(R.id.player_album_cover_viewpager);
        ImageButton playPauseButton = findViewById(R.id.mini_player_play_pause);
        playPauseDrawable = new PlayPauseDrawable(this);
        playPauseButton.setImageDrawable(playPauseDrawable);
        playPauseButton.setOnClickListener(v -> PlaybackQueue.playPause());
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlaybackQueue.PLAY_STATE_CHANGED);
        filter.addAction(PlaybackQueue.META_CHANGED);
        filter.addAction(PlaybackQueue.QUEUE_CHANGED);
        // The queue broadcasts inside the app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playbackReceiver, filter);
        }
        // Catches up with whatever changed while the activity was away.
        updateQueue();
        updatePlayState(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(playbackReceiver);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel; only a collapsed or hidden panel lets the
        // activity handle back.
        if (slidingUpPanelLayout != null
                && slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gives the cover pager a new adapter over a copy of the queue, so the pager never sees the
     * queue change before this broadcast arrives.
     */
    private void updateQueue() {
        List<Song> queue = PlaybackQueue.getPlayingQueue();
        // Same contents with an adapter present, e.g. queue [a, b, c] against shown [a, b, c],
        // only moves to the current song and keeps the pager's pages.
        if (coverAdapter != null && queue.equals(shownQueue)) {
            updateCurrentSong();
            return;
        }
        shownQueue = new ArrayList<>(queue);
        if (queue.isEmpty()) {
            coverAdapter = null;
            coverPager.setAdapter(null);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            return;
        }
        // Only a hidden panel is reopened, collapsed; an expanded panel stays expanded across
        // queue changes.
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        coverAdapter = new AlbumCoverPagerAdapter(getSupportFragmentManager(), shownQueue);
        coverPager.setAdapter(coverAdapter);
        updateCurrentSong();
    }

    private void updateCurrentSong() {
        int position = PlaybackQueue.getPosition();
        // Keeps the position within the pages: with 3 covers, position 3 or -1 leaves the title
        // and pager as they are.
        if (coverAdapter == null || position < 0 || position >= coverAdapter.getCount()) {
            return;
        }
        songTitle.setText(PlaybackQueue.getCurrentSong().title);
        coverPager.setCurrentItem(position, false);
        // The colour arrives once the cover page for this position is ready; the slot index it
        // also reports is not used.
        coverAdapter.whenFragmentReady((paletteColor, slotIndex) -> applyPanelColor(paletteColor), position);
    }

    /**
     * The bar takes the cover's palette colour, with black or white text, whichever reads better.
     */
    private void applyPanelColor(int color) {
        miniPlayer.setBackgroundColor(color);
        // Luminance runs from 0 to 1: white gives 1.0 and black text, while a very dark colour
        // near 0.02 gives white text.
        songTitle.setTextColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
    }

    /**
     * Pause bars while playing, the play triangle otherwise.
     */
    private void updatePlayState(boolean animate) {
        if (PlaybackQueue.isPlaying()) {
            // Animated only when a broadcast reports the change, not when onResume resyncs.
            playPauseDrawable.setPlayState(animate);
        } else {
            playPauseDrawable.setPauseState(animate);
        }
    }
}
