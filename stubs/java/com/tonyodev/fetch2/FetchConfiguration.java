// Stand-in for the Fetch download library (configuration): settings for the downloader instances.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {

    final boolean logging;
    final int concurrentLimit;
    final NetworkType networkType;
    final long progressIntervalMs;
    final HttpUrlConnectionDownloader downloader;

    private FetchConfiguration(Builder builder) {
        logging = builder.logging;
        concurrentLimit = builder.concurrentLimit;
        networkType = builder.networkType;
        progressIntervalMs = builder.progressIntervalMs;
        downloader = builder.downloader;
    }

    /** Builder of the configuration. */
    public static class Builder {

        private boolean logging;
        private int concurrentLimit = 1;
        private NetworkType networkType = NetworkType.ALL;
        private long progressIntervalMs = 2000L;
        private HttpUrlConnectionDownloader downloader = new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.SEQUENTIAL);

        public Builder(Context context) {
        }

        /** Turns logging on or off. */
        public Builder enableLogging(boolean enabled) {
            logging = enabled;
            return this;
        }

        /** Sets how many downloads may run at once. */
        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        /** Sets the network type used by default. */
        public Builder setGlobalNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        /** Sets the least time between two progress reports. */
        public Builder setProgressReportingInterval(long intervalMs) {
            progressIntervalMs = intervalMs;
            return this;
        }

        /** Sets the HTTP downloader. */
        public Builder setHttpDownloader(HttpUrlConnectionDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        /** Builds the configuration. */
        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
