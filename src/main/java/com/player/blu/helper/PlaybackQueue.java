package com.player.blu.helper;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.util.Log;

import com.player.blu.App;
import com.player.blu.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's playing queue. Plays the current song with Android's MediaPlayer, moves on to the next
 * song when one completes, and broadcasts every change as a com.player.blu.* action.
 */
public final class PlaybackQueue {

    public static final String PLAY_STATE_CHANGED = "com.player.blu.playstatechanged";
    public static final String META_CHANGED = "com.player.blu.metachanged";
    public static final String QUEUE_CHANGED = "com.player.blu.queuechanged";

    private static final String TAG = "PlaybackQueue";

    private static final List<Song> playingQueue = new ArrayList<>();
    private static int position = -1;
    private static MediaPlayer player;

    private PlaybackQueue() {
    }

    /**
     * Replaces the queue with a copy of the given songs and makes startPosition current; playing
     * starts at once only when startPlaying is set.
     */
    public static void openQueue(List<Song> queue, int startPosition, boolean startPlaying) {
        release();
        playingQueue.clear();
        playingQueue.addAll(queue);
        position = playingQueue.isEmpty() ? -1 : Math.max(0, Math.min(startPosition, playingQueue.size() - 1));
        notifyChange(QUEUE_CHANGED);
        if (startPlaying && position >= 0) {
            playSongAt(position);
        } else {
            notifyChange(META_CHANGED);
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Pauses a playing song, resumes a paused one, or starts the current song when none is loaded.
     */
    public static void playPause() {
        if (player == null) {
            if (position >= 0) playSongAt(position);
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        notifyChange(PLAY_STATE_CHANGED);
    }

    public static List<Song> getPlayingQueue() {
        return playingQueue;
    }

    public static int getPosition() {
        return position;
    }

    public static Song getCurrentSong() {
        return position >= 0 && position < playingQueue.size() ? playingQueue.get(position) : Song.EMPTY_SONG;
    }

    /**
     * Puts the song right after the current one (first, when the queue is empty).
     */
    public static void playNext(Song song) {
        if (position < 0) {
            enqueue(song);
            return;
        }
        playingQueue.add(position + 1, song);
        notifyChange(QUEUE_CHANGED);
    }

    public static void enqueue(Song song) {
        playingQueue.add(song);
        if (position < 0) {
            position = 0;
            notifyChange(META_CHANGED);
        }
        notifyChange(QUEUE_CHANGED);
    }

    /**
     * Broadcasts the action inside the app; does nothing before App has started.
     */
    public static void notifyChange(String action) {
        Context context = App.getInstance();
        if (context == null) return;
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void playSongAt(int index) {
        release();
        position = index;
        Song song = playingQueue.get(index);
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Songs from MediaStore play through their content Uri, others through their file path.
            if (song.id > 0) {
                mediaPlayer.setDataSource(App.getInstance(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
            } else {
                mediaPlayer.setDataSource(song.data);
            }
            mediaPlayer.setOnCompletionListener(mp -> onCompletion());
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (Exception e) {
            Log.w(TAG, "Cannot play " + song.title, e);
            mediaPlayer.release();
        }
        notifyChange(META_CHANGED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    private static void onCompletion() {
        if (position + 1 < playingQueue.size()) {
            playSongAt(position + 1);
        } else {
            release();
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
