// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.Collections;

/**
 * Loads the pages the extractors read. The app supplies the implementation through NewPipe.init.
 */
public abstract class Downloader {

    public Response get(String url) throws IOException {
        return execute(new Request("GET", url, Collections.<String, String>emptyMap(), null));
    }

    public abstract Response execute(Request request) throws IOException;
}
