// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads YouTube pages through NewPipe's Downloader and reads the JSON blob a page embeds in a
 * script as "var NAME = {...};".
 */
public final class PageReader {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]{11})");

    private PageReader() {
    }

    /**
     * The 11-character video id of a watch, youtu.be or embed link, or null.
     */
    public static String videoId(String url) {
        Matcher matcher = VIDEO_ID.matcher(url == null ? "" : url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Adds the preferred language and country to a page address that already has a query.
     */
    public static String localized(String url) {
        return url + "&hl=" + NewPipe.getPreferredLocalization().getLocalizationCode()
                + "&gl=" + NewPipe.getPreferredContentCountry().getCountryCode();
    }

    public static String fetch(String url) throws IOException, ExtractionException {
        Downloader downloader = NewPipe.getDownloader();
        if (downloader == null) {
            throw new ExtractionException("NewPipe.init was not called");
        }
        Response response = downloader.get(url);
        if (response.responseCode() != 200) {
            throw new ExtractionException("HTTP " + response.responseCode() + " for " + url);
        }
        return response.responseBody();
    }

    public static JsonObject embeddedJson(String page, String name) throws ExtractionException {
        String marker = "var " + name + " = ";
        int start = page.indexOf(marker);
        int end = start < 0 ? -1 : page.indexOf(";</script>", start);
        if (end < 0) {
            throw new ExtractionException("No " + name + " in the page");
        }
        try {
            return new Gson().fromJson(page.substring(start + marker.length(), end), JsonObject.class);
        } catch (JsonParseException e) {
            throw new ExtractionException("Unreadable " + name, e);
        }
    }
}
