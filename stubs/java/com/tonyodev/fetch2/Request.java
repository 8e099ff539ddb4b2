// Stand-in for the Fetch download library (request): a URL to download into a file path.
package com.tonyodev.fetch2;

public class Request {

    private final String url;
    private final String file;
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    /** Sets the priority. */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /** Sets the network type. */
    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }
}
