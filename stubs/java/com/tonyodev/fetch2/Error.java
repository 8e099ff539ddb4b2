// Stand-in for the Fetch download library (error): why a download or request failed.
package com.tonyodev.fetch2;

public enum Error {
    /** The server answered with a status outside 2xx. */
    HTTP_STATUS,
    /** Reading, writing or connecting failed. */
    IO,
    /** The downloader was closed before the request was enqueued. */
    CLOSED
}
