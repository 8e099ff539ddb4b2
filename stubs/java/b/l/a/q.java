// Stand-in for the Fetch download library (request): a URL to download into a file path.
package b.l.a;

public class q {

    private final String url;
    private final String file;
    private o priority = o.NORMAL;
    private n networkType = n.ALL;

    public q(String url, String file) {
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
    public void l(o priority) {
        this.priority = priority;
    }

    /** Sets the network type. */
    public void j(n networkType) {
        this.networkType = networkType;
    }
}
