/*
 * Checks one resolved stream URL off the main thread and, when it answers, starts playback in the
 * listener's view. doInBackground opens an HttpURLConnection to its first argument and returns the
 * status code, or 0 after any exception; onPostExecute then runs on the main thread. Only HTTP 200
 * leads to preparing an ExtractorMediaSource with the view's factories and handler and enabling
 * the controls. Any other code, such as 404 or 0, and any exception while preparing, becomes an
 * onFailure call that counts against the retry budget.
 */
package com.player.blu.views;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.player.blu.R;

import java.net.HttpURLConnection;
import java.net.URL;

class UrlCheckTask extends AsyncTask<String, Void, Integer> {

    final PlaybackFallbackListener listener;

    /**
     * Holds the same URL that is passed to execute: doInBackground reads the argument, and
     * onPostExecute reads this field.
     */
    final String url;

    UrlCheckTask(PlaybackFallbackListener listener, String url) {
        super();
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        int statusCode = 0;
        try {
            URL url = new URL(strings[0]);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request and blocks until the status line arrives; only the
            // code is used and the body is not read.
            statusCode = urlConn.getResponseCode();
            urlConn.disconnect();
        } catch (Exception ignored) {

        }
        return statusCode;
    }

    @Override
    protected void onPostExecute(Integer response) {
        if (response == HttpURLConnection.HTTP_OK) {
            try {
                final ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),
                        listener.componentView.httpDataSourceFactory,
                        listener.componentView.extractorsFactory,
                        listener.componentView.handler,
                        null);
                // prepare replaces whatever source the player had, and setPlayWhenReady(true)
                // starts playback once the player is ready.
                listener.componentView.player.prepare(mediaSource);
                listener.componentView.player.setPlayWhenReady(true);
                listener.componentView.playPauseButton.setEnabled(true);
                if (listener.componentView.playerControlView != null) {
                    listener.componentView.playerControlView.setEnabled(true);
                    listener.componentView.playerControlView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A failure while preparing is treated like an unreachable URL.
                listener.onFailure(listener.componentView.getContext()
                        .getString(R.string.error_while_playing));
            }

        } else {
            listener.onFailure(listener.componentView.getContext()
                    .getString(R.string.error_while_playing));
        }
    }
}
