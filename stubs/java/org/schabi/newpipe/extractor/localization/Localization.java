// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves.
package org.schabi.newpipe.extractor.localization;

/**
 * A language with an optional country, such as "en" or "pt-BR".
 */
public class Localization {
    private final String languageCode;
    private final String countryCode;

    public Localization(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    /**
     * Accepts "en", "en-GB" and "en_GB".
     */
    public static Localization fromLocalizationCode(String localizationCode) {
        String[] parts = localizationCode.split("[-_]", 2);
        return new Localization(parts[0], parts.length > 1 ? parts[1] : "");
    }

    /**
     * "en" or "en-GB".
     */
    public String getLocalizationCode() {
        return countryCode.isEmpty() ? languageCode : languageCode + "-" + countryCode;
    }
}
