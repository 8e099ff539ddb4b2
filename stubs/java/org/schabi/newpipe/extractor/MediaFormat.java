// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor;

/**
 * Audio container formats, known by their mime type and file suffix.
 */
public enum MediaFormat {
    M4A("m4a", "audio/mp4"),
    WEBMA("webm", "audio/webm"),
    MP3("mp3", "audio/mpeg"),
    OPUS("opus", "audio/ogg");

    private final String suffix;
    private final String mimeType;

    MediaFormat(String suffix, String mimeType) {
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Matches the part before any ';', so "audio/mp4; codecs=..." gives M4A; null when unknown.
     */
    public static MediaFormat getFromMimeType(String mimeType) {
        String type = mimeType == null ? "" : mimeType.split(";")[0].trim();
        for (MediaFormat format : values()) {
            if (format.mimeType.equalsIgnoreCase(type)) {
                return format;
            }
        }
        return null;
    }
}
