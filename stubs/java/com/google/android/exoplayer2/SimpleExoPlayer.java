// Stand-in for ExoPlayer (SimpleExoPlayer): plays the prepared media with android.media.MediaPlayer
// and tells the listeners each state change. Used from the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Whether playback goes on as soon as the media is ready. */
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Sets whether playback goes on as soon as the media is ready: starts or pauses the sound. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    /** Prepares the media source (an ExtractorMediaSource) for playback, dropping any earlier one. */
    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        // Any MediaSource other than ExtractorMediaSource throws ClassCastException here, unlike
        // ExoPlayer, which accepts any MediaSource.
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                fail(new RuntimeException("MediaPlayer error " + what + "/" + extra));
            }
            return true;
        });
        try {
            // Only the URI and a User-Agent header reach MediaPlayer, and the data source factory
            // never reads the media, unlike ExoPlayer, which loads through the data sources the
            // factory creates.
            player.setDataSource(context, source.getUri(), headers(source.getDataSourceFactory()));
            player.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Releases the player; it is not used again. */
    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private static Map<String, String> headers(DataSource.Factory factory) {
        Map<String, String> headers = new HashMap<>();
        if (factory instanceof DefaultDataSourceFactory) {
            String userAgent = ((DefaultDataSourceFactory) factory).getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
        }
        return headers;
    }

    private void fail(Exception cause) {
        releaseMediaPlayer();
        setState(STATE_IDLE);
        ExoPlaybackException error = new ExoPlaybackException("Playback failed", cause);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
