package com.player.blu.chart;

import android.text.Html;

import com.player.blu.online.DownloaderFactory;

import org.schabi.newpipe.extractor.downloader.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a web page's title. Blocks, so it runs off the main thread.
 */
public class WebTitleFetcher {

    private static final Pattern TITLE_PATTERN = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * The page's title without YouTube's " - YouTube" suffix, or null when the page does not load
     * or has no title. A link without a scheme is loaded over https.
     */
    public String fetchVideoTitle(String url) throws IOException {
        if (!url.matches("(?i)^https?://.*")) {
            url = "https://" + url;
        }
        Response response = DownloaderFactory.get().get(url);
        if (response.responseCode() != 200) {
            return null;
        }
        Matcher matcher = TITLE_PATTERN.matcher(response.responseBody());
        if (!matcher.find()) {
            return null;
        }
        String title = Html.fromHtml(matcher.group(1)).toString().trim();
        if (title.endsWith(" - YouTube")) {
            title = title.substring(0, title.length() - " - YouTube".length());
        }
        return title;
    }
}
