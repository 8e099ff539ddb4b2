// Stand-in for the Fetch download library (download): the state of one request being downloaded.
package com.tonyodev.fetch2;

public class Download {

    private final Request request;
    private volatile long downloaded;
    private volatile long total = -1L;

    Download(Request request) {
        this.request = request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    /** Percent done, 0 to 100, or -1 while the total size is unknown. */
    public int getProgress() {
        long t = total;
        if (t <= 0) {
            return -1;
        }
        return (int) Math.min(100L, downloaded * 100L / t);
    }

    /** Bytes downloaded so far. */
    public long getDownloaded() {
        return downloaded;
    }

    /** Total bytes, -1 when unknown. */
    public long getTotal() {
        return total;
    }

    void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    void setTotal(long total) {
        this.total = total;
    }
}
