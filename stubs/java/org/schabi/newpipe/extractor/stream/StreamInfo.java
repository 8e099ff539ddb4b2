// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor.stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.PageReader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A video's details and audio streams, read from its watch page's ytInitialPlayerResponse.
 */
public class StreamInfo {
    private String id;
    private String name;
    private long duration;
    private long viewCount;
    private long likeCount;
    private long dislikeCount;
    private final List<AudioStream> audioStreams = new ArrayList<>();

    /**
     * Loads https://www.youtube.com/watch?v=ID for the video id in url. Only audio formats with a
     * known mime type are kept.
     */
    public static StreamInfo getInfo(String url) throws IOException, ExtractionException {
        String videoId = PageReader.videoId(url);
        if (videoId == null) {
            throw new ExtractionException("Not a video link: " + url);
        }
        String page = PageReader.fetch(PageReader.localized("https://www.youtube.com/watch?v=" + videoId));
        JsonObject player = PageReader.embeddedJson(page, "ytInitialPlayerResponse");
        try {
            JsonObject details = player.getAsJsonObject("videoDetails");
            JsonObject engagement = player.getAsJsonObject("engagement");
            StreamInfo info = new StreamInfo();
            info.id = details.get("videoId").getAsString();
            info.name = details.get("title").getAsString();
            info.duration = details.get("lengthSeconds").getAsLong();
            info.viewCount = details.get("viewCount").getAsLong();
            info.likeCount = engagement.get("likeCount").getAsLong();
            info.dislikeCount = engagement.get("dislikeCount").getAsLong();
            for (JsonElement element : player.getAsJsonObject("streamingData").getAsJsonArray("adaptiveFormats")) {
                JsonObject format = element.getAsJsonObject();
                String mimeType = format.get("mimeType").getAsString();
                MediaFormat mediaFormat = MediaFormat.getFromMimeType(mimeType);
                if (mimeType.startsWith("audio/") && mediaFormat != null) {
                    info.audioStreams.add(new AudioStream(format.get("url").getAsString(), mediaFormat,
                            format.get("averageBitrate").getAsInt() / 1000));
                }
            }
            return info;
        } catch (RuntimeException e) {
            throw new ExtractionException("Unreadable player response for " + videoId, e);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * In seconds.
     */
    public long getDuration() {
        return duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getDislikeCount() {
        return dislikeCount;
    }

    /**
     * The list itself, so callers may sort it in place.
     */
    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }
}
