// Stand-in for the Fetch download library (file downloader interface): the download strategies a
// downloader can be built with.
package com.tonyodev.fetch2core;

public interface Downloader {

    /** How a file is fetched: one stream at a time or in parallel parts. */
    enum FileDownloaderType {
        SEQUENTIAL,
        PARALLEL
    }
}
