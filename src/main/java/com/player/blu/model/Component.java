package com.player.blu.model;

import org.schabi.newpipe.extractor.stream.StreamInfo;

/**
 * An online entry (chart item or search result) that can be previewed and downloaded. The duration
 * is already formatted ("m:ss") or "N/A".
 */
public class Component {
    private String id;
    private final String title;
    private final String artist;
    private final String description;
    private String duration;
    private final String url;
    private final String imageUrl;
    private String thumbnailUrl;
    private StreamInfo streamInfo;
    /** Cover image bytes written into the tagged file. */
    private byte[] content;

    public Component(String id, String title, String artist, String description, String duration,
                     String url, String imageUrl, String thumbnailUrl) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.description = description;
        this.duration = duration;
        this.url = url;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDescription() {
        return description;
    }

    /** The line shown under the title; the same value as the description. */
    public String getSubtitle() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getCoverArt() {
        return content;
    }

    /** True when the url is an http(s) address rather than a local file. */
    public boolean isOnline() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
