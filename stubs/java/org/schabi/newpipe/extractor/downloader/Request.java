// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor.downloader;

import java.util.Map;

public class Request {
    private final String httpMethod;
    private final String url;
    private final Map<String, String> headers;
    private final byte[] dataToSend;

    /**
     * dataToSend is the body of a POST, or null.
     */
    public Request(String httpMethod, String url, Map<String, String> headers, byte[] dataToSend) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.headers = headers;
        this.dataToSend = dataToSend;
    }

    public String httpMethod() {
        return httpMethod;
    }

    public String url() {
        return url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public byte[] dataToSend() {
        return dataToSend;
    }
}
