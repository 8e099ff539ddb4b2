// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

/**
 * A video in a list page.
 */
public class StreamInfoItem extends InfoItem {
    private final long duration;
    private final String uploaderName;

    public StreamInfoItem(String url, String name, long duration, String uploaderName) {
        super(url, name);
        this.duration = duration;
        this.uploaderName = uploaderName;
    }

    /**
     * In seconds.
     */
    public long getDuration() {
        return duration;
    }

    public String getUploaderName() {
        return uploaderName;
    }
}
