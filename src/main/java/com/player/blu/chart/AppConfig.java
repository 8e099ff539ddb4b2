package com.player.blu.chart;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide settings. The remote-config fields start at the values of
 * res/xml/remote_config_defaults.xml and are overwritten by
 * PermissionAdBaseActivity.applyRemoteConfig (key named beside each field).
 */
public class AppConfig {

    /** ads_enabled: gates every ad. */
    public static boolean adsEnabled = true;
    /** banner_ad_load_threshold: minimum ms between banner requests of one page. */
    public static long bannerAdIntervalMs = 60000L;
    /** interstitial_ad_load_threshold: minimum ms between interstitials. */
    public static long interstitialAdIntervalMs = 300000L;
    /** song_duration_threshold: longest search result kept, in seconds. */
    public static long maxSongDurationSeconds = 900L;
    /** interstitial_ad_load_error_threshold. */
    public static long interstitialAdErrorThreshold = 30000L;
    /** download_count_banner_threshold. */
    public static long downloadCountBannerThreshold = 3L;
    /** check_app_state: enables the minimum-version check. */
    public static boolean isTrial = true;
    /** minimum_version_code. */
    public static long noValueId = 1L;
    /** new_app_url: Play Store link of the replacement app. */
    public static String fallbackText = "";
    /** trending_api_key. */
    public static String youtubeApiKey = "YOUR_TRENDING_API_KEY";
    /** trending_payload_location: chart request for a known place id. */
    public static String locationInsightsRequest = "{\"context\":{\"client\":{\"clientName\":\"WEB_MUSIC_ANALYTICS\","
            + "\"clientVersion\":\"2.0\",\"hl\":\"en\",\"gl\":\"{COUNTRY_CODE}\"}},"
            + "\"browseId\":\"FEmusic_analytics_charts_home\","
            + "\"query\":\"perspective=LOCATION_INSIGHTS&chart_params_type=WEEK&chart_params_id={LOCATION_PARAM}\"}";
    /** trending_payload_country: chart request for a country code ("" for global). */
    public static String chartsHomeRequest = "{\"context\":{\"client\":{\"clientName\":\"WEB_MUSIC_ANALYTICS\","
            + "\"clientVersion\":\"2.0\",\"hl\":\"en\",\"gl\":\"{COUNTRY_CODE}\"}},"
            + "\"browseId\":\"FEmusic_analytics_charts_home\","
            + "\"query\":\"perspective=CHART_HOME&chart_params_country_code={COUNTRY_PARAM}\"}";
    /** downloader_user_agent. */
    public static String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0";
    /** play_store_url. */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.player.blu";
    /** google_api_error: the charts service is reported as failing. */
    public static boolean googleApiError = false;
    /** newpipe_api_error: the extractor is reported as failing. */
    public static boolean newpipeApiError = false;
    /** suggestion_provider. */
    public static String suggestionProvider = "youtube";
    /** search_content_filter. */
    public static String searchContentFilter = "music_songs";

    /** download_restriction_list: lower-case video id -> id as given; these are never offered. */
    public static final HashMap<String, String> restrictedDownloads = new HashMap<>();
    /** download_disabled_countries: lower-case country code -> code as given. */
    public static final HashMap<String, String> downloadDisabledCountries = new HashMap<>();

    /** Countries offered for the content country (ISO 3166 codes, upper case). */
    public static final String[] countryCodes = {
            "AR", "AT", "AU", "BE", "BO", "BR", "CA", "CH", "CL", "CO", "CR", "CZ", "DE", "DK", "DO",
            "EC", "EE", "EG", "ES", "FI", "FR", "GB", "GT", "HN", "HU", "ID", "IE", "IL", "IN", "IS",
            "IT", "JP", "KE", "KR", "LU", "MX", "NG", "NI", "NL", "NO", "NZ", "PA", "PE", "PL", "PT",
            "PY", "RO", "RS", "RU", "SA", "SE", "SV", "TR", "UA", "US", "UY", "ZA", "ZW"
    };

    /** Lower-case country code -> place id of the location chart. */
    public static final Map<String, String> countryPlaceIds =
            Collections.singletonMap("gb", "PLACE_ID_GB");

    /** Format of the stored INTERSTITIAL_AD_DATE. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** Bracketed parts of a title, like " (Official Video)" or " [HD]". */
    public static final String bracketPattern = "\\s*(\\([^)]*\\)|\\[[^\\]]*\\])";

    /** Characters that may not appear in a file name. */
    public static final String illegalFilenameChars = "[\\\\/:*?\"<>|]";

    /** Longest file name part taken from a title. */
    public static final int maxFilenameLength = 50;
    /** Download retries after a failure. */
    public static final int maxDownloadRetries = 3;
    /** Stream-resolve retries of the preview player. */
    public static final int maxStreamRetries = 3;

    public static boolean areAdsEnabled() {
        return adsEnabled;
    }

    public static boolean hasGoogleApiError() {
        return googleApiError;
    }

    public static boolean hasNewpipeApiError() {
        return newpipeApiError;
    }
}
