// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor;

/**
 * One entry of a list page, such as a search result.
 */
public abstract class InfoItem {
    private final String url;
    private final String name;

    protected InfoItem(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
