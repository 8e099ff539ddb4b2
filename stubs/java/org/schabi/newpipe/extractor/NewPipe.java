// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

/**
 * Holds the app's Downloader and its content language and country, which the extractors use for
 * every page they load.
 */
public final class NewPipe {
    private static Downloader downloader;
    private static Localization localization;
    private static ContentCountry contentCountry;

    private NewPipe() {
    }

    public static void init(Downloader d, Localization l, ContentCountry c) {
        downloader = d;
        localization = l;
        contentCountry = c;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static Localization getPreferredLocalization() {
        return localization == null ? Localization.fromLocalizationCode("en") : localization;
    }

    public static ContentCountry getPreferredContentCountry() {
        return contentCountry == null ? new ContentCountry("US") : contentCountry;
    }

    public static StreamingService getService(int serviceId) throws ExtractionException {
        if (serviceId == ServiceList.YouTube.getServiceId()) {
            return ServiceList.YouTube;
        }
        throw new ExtractionException("No service with id " + serviceId);
    }
}
