// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor.search;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.PageReader;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The first page of results for a query, read from the results page's ytInitialData.
 */
public class SearchInfo {
    private final List<InfoItem> relatedItems = new ArrayList<>();

    /**
     * The first content filter, if any, goes to the page as its "sp" parameter.
     */
    public static SearchInfo getInfo(StreamingService service, String query, List<String> contentFilters)
            throws IOException, ExtractionException {
        String url = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(query, "UTF-8");
        if (contentFilters != null && !contentFilters.isEmpty()) {
            url += "&sp=" + URLEncoder.encode(contentFilters.get(0), "UTF-8");
        }
        JsonObject data = PageReader.embeddedJson(PageReader.fetch(PageReader.localized(url)), "ytInitialData");
        SearchInfo info = new SearchInfo();
        try {
            for (JsonElement element : data.getAsJsonArray("contents")) {
                JsonObject video = element.getAsJsonObject().getAsJsonObject("videoRenderer");
                if (video != null) {
                    info.relatedItems.add(new StreamInfoItem(
                            "https://www.youtube.com/watch?v=" + video.get("videoId").getAsString(),
                            video.get("title").getAsString(),
                            video.get("lengthSeconds").getAsLong(),
                            video.get("ownerText").getAsString()));
                }
            }
        } catch (RuntimeException e) {
            throw new ExtractionException("Unreadable results for " + query, e);
        }
        return info;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }
}
