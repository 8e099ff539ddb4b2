/*
 * Builds a three-item popup for a song row and sends the picked item to PlaybackQueue. Play
 * replaces the whole queue with that one song and starts it, play next inserts it after the
 * current song, and add to queue appends it. Screens subclass SongOptionsListener to supply the
 * song.
 */
package com.player.blu.menu;

import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.player.blu.R;
import com.player.blu.helper.PlaybackQueue;
import com.player.blu.model.Song;

import java.util.Collections;

/**
 * The song row's options menu: what the playing queue offers for one song.
 */
public final class SongMenu {

    /**
     * Item ids matched in the click switch; they only need to differ from each other.
     */
    private static final int MENU_PLAY = 1;
    private static final int MENU_PLAY_NEXT = 2;
    private static final int MENU_ADD_TO_QUEUE = 3;

    private SongMenu() {
    }

    /**
     * Shows the popup anchored at the clicked view; the song is read from getSong() when an item
     * is chosen.
     */
    public abstract static class SongOptionsListener implements View.OnClickListener {

        private final AppCompatActivity activity;

        public SongOptionsListener(@NonNull AppCompatActivity activity) {
            this.activity = activity;
        }

        public abstract Song getSong();

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(activity, v);
            popupMenu.getMenu().add(Menu.NONE, MENU_PLAY, 0, R.string.action_play);
            popupMenu.getMenu().add(Menu.NONE, MENU_PLAY_NEXT, 1, R.string.action_play_next);
            popupMenu.getMenu().add(Menu.NONE, MENU_ADD_TO_QUEUE, 2, R.string.action_add_to_queue);
            // Returning true marks the click as handled; any other id falls through to false.
            popupMenu.setOnMenuItemClickListener(item -> {
                Song song = getSong();
                switch (item.getItemId()) {
                    case MENU_PLAY:
                        // openQueue releases the current player and copies this one-song list into
                        // the queue, so the previous queue is dropped before index 0 starts.
                        PlaybackQueue.openQueue(Collections.singletonList(song), 0, true);
                        return true;
                    case MENU_PLAY_NEXT:
                        // With an empty queue, playNext falls back to enqueue, which makes this
                        // song current without starting playback.
                        PlaybackQueue.playNext(song);
                        return true;
                    case MENU_ADD_TO_QUEUE:
                        PlaybackQueue.enqueue(song);
                        return true;
                }
                return false;
            });
            popupMenu.show();
        }
    }
}
