/*
 * Picks a playback URL for a component's audio: play orders the stream info's audio streams by
 * average bitrate and passes the first URL, with "signature=" changed to "sig=", to the listener's
 * onStatus, or reports a failure when the stream list is empty.
 */
package com.player.blu.chart.download;

import android.content.Context;

import com.player.blu.R;
import com.player.blu.model.Component;
import com.player.blu.ui.ComponentPresenter;

import java.util.Collections;

import org.schabi.newpipe.extractor.stream.StreamInfo;

public class StreamPlayer extends ComponentPresenter {
    public StreamPlayer(Context context, Component component) {
        super(context, component);
    }

    public void release() {

    }
    public void play() {
        // A null component or stream info returns without any listener call; unlike
        // AudioDownloader, every audio format is considered, not just M4A.
        if (component != null && component.getStreamInfo() != null) {
            StreamInfo streamInfo = component.getStreamInfo();
            if (streamInfo != null && !streamInfo.getAudioStreams().isEmpty()) {
                Collections.sort(streamInfo.getAudioStreams(),
                    (a, b) -> b.getAverageBitrate() - a.getAverageBitrate()
                );
                if (listener != null) {
                    listener.onStatus(streamInfo.getAudioStreams().get(0)
                        .getUrl().replace("signature=", "sig=")
                    );
                }
            } else {
                if (listener != null) {
                    listener.onFailure(getStringRes(R.string.no_playable_media_found));
                }
            }
        }
    }
}
