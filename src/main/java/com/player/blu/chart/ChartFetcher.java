/*
 * Fetches a chart of music videos for a country and turns its entries into Component objects.
 * fetchCharts fills one of two AppConfig request templates, chosen by whether the lower-cased
 * country has an entry in AppConfig.countryPlaceIds, and POSTs it to the charts browse endpoint.
 * It then walks the response down to one chart and maps that chart's entries to Components with
 * watch and thumbnail URLs. The request template and the response keys both differ between this
 * location path and the home path, so the same locationParam test recurs at each step. Failures
 * are swallowed, giving an empty or partly filled list rather than an exception.
 */
package com.player.blu.chart;

import android.content.Context;
import android.text.TextUtils;

import com.player.blu.R;
import com.player.blu.model.Component;
import com.player.blu.util.AppUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartFetcher {
    /**
     * Returns a new list on every call, never null. chartType picks between the top and trending
     * charts only on the home path with a non-empty country; the location path takes the top-views
     * chart whatever the type, and an empty country takes the first chart listed.
     */
    public List<Component> fetchCharts(Context context, ChartType chartType, String country) {
        List<Component> result = new ArrayList<>();
        // NOT_SET returns the empty list before any network access.
        if (chartType == ChartType.NOT_SET) {
            return result;
        }
        // Null and empty both become "", and other values are lower-cased with Locale.US, so "US"
        // and "us" find the same countryPlaceIds key and fill the same request parameter.
        if (TextUtils.isEmpty(country)) {
            country = "";
        } else {
            country = country.toLowerCase(Locale.US);
        }
        HttpURLConnection connection = null;
        try {
            // The key from AppConfig travels as a query parameter; the chart request itself is the
            // JSON body written below.
            URL url = new URL("https://charts.youtube.com/youtubei/v1/browse?alt=json&key="
                + AppConfig.youtubeApiKey);
            connection = (HttpURLConnection) url.openConnection();
            // Set the request method to POST
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // Output must be enabled before getOutputStream is called, otherwise the request body
            // cannot be written.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Referer", "https://charts.youtube.com");
            connection.setRequestProperty("Origin", "https://charts.youtube.com");
            String requestJson = null;
            // A non-null place id selects the location template, whose response holds trackTypes
            // and trackViews; null selects the home template, whose response holds videos and
            // videoViews.
            String locationParam = AppConfig.countryPlaceIds.get(country);
            if (locationParam != null) {
                requestJson = AppConfig.locationInsightsRequest.replace("{LOCATION_PARAM}", locationParam);
                // {COUNTRY_CODE} comes from AppUtils.getCountryOrDefault with
                // default_country_value as the fallback, independent of the country argument.
                requestJson = requestJson.replace("{COUNTRY_CODE}", AppUtils.getCountryOrDefault(context, context.getString(R.string.default_country_value)));
            } else {
                requestJson = AppConfig.chartsHomeRequest.replace("{COUNTRY_PARAM}", country);
                requestJson = requestJson.replace("{COUNTRY_CODE}", AppUtils.getCountryOrDefault(context, context.getString(R.string.default_country_value)));
            }
            // Parsing the filled template and serializing it again means a template that is not
            // valid JSON throws here and ends in an empty result before anything is sent.
            JSONObject jsonObject = new JSONObject(requestJson);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(jsonObject.toString());
            out.flush();
            out.close();
            // Any status other than 200 skips parsing and returns the empty list.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Read the response
                StringBuilder response = new StringBuilder();
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);
                String line;
                // readLine drops line breaks, which does not change how the joined text parses as
                // JSON.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                JSONObject topObject = new JSONObject(response.toString());
                // A missing key anywhere along contents, sectionListRenderer, contents throws and
                // ends with an empty list.
                JSONArray jsonArray = topObject
                    .getJSONObject("contents")
                    .getJSONObject("sectionListRenderer")
                    .getJSONArray("contents");
                if (jsonArray.length() > 0) {
                    // Only the first section is read; its musicAnalyticsSectionRenderer content
                    // holds the list of charts.
                    JSONObject item = jsonArray.getJSONObject(0);
                    JSONObject analytics = item.getJSONObject("musicAnalyticsSectionRenderer");
                    JSONObject content = analytics.getJSONObject("content");
                    JSONArray topChart = null;
                    if (locationParam != null) {
                        topChart = content.getJSONArray("trackTypes");
                    } else {
                        topChart = content.getJSONArray("videos");
                    }
                    if (topChart.length() > 0) {
                        JSONObject selectedChart = null;
                        // With an empty country no listType is checked and the first chart is
                        // used; otherwise the first matching chart wins, and no match leaves
                        // selectedChart null, giving an empty result.
                        if (!TextUtils.isEmpty(country)) {
                            for (int j = 0; j < topChart.length(); j++) {
                                JSONObject chart = topChart.getJSONObject(j);
                                if (chart != null) {
                                    String listType = chart.getString("listType");
                                    if (locationParam != null) {
                                        // Location charts accept either spelling of the top-views
                                        // type, regardless of chartType.
                                        if (listType.toUpperCase().equals("TOP_VIEWS") || listType.toUpperCase().equals("TOP_VIEWS_CHART")) {
                                            selectedChart = chart;
                                            break;
                                        }
                                    } else {
                                        // Example: chartType TRENDING with charts
                                        // [TOP_VIEWS_CHART, TRENDING_CHART] passes over index 0
                                        // and selects index 1.
                                        if (listType.toUpperCase().equals("TOP_VIEWS_CHART") && chartType == ChartType.TOP_CHART) {
                                            selectedChart = chart;
                                            break;
                                        } else if (listType.toUpperCase().equals("TRENDING_CHART") && chartType == ChartType.TRENDING) {
                                            selectedChart = chart;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            selectedChart = topChart.getJSONObject(0);
                        }
                        if (selectedChart != null) {
                            JSONArray jsonVideos = null;
                            if (locationParam != null) {
                                jsonVideos = selectedChart.getJSONArray("trackViews");
                            } else {
                                jsonVideos = selectedChart.getJSONArray("videoViews");
                            }
                            for (int y = 0; y < jsonVideos.length(); y++) {
                                JSONObject videoItem = jsonVideos.getJSONObject(y);
                                if (videoItem != null) {
                                    // Each entry has its own try, so an entry missing a required
                                    // key such as name, title or id is skipped while the remaining
                                    // entries are still added.
                                    try {
                                        String id = null;
                                        String name = null;
                                        StringBuilder artistName = new StringBuilder();
                                        if (locationParam != null) {
                                            id = videoItem.getString("encryptedVideoId");
                                            // A single artistName string takes precedence over the
                                            // artists array.
                                            if (videoItem.has("artistName")) {
                                                artistName = new StringBuilder(videoItem.getString("artistName"));
                                            } else if (videoItem.has("artists")) {
                                                JSONArray artists = videoItem.getJSONArray("artists");
                                                // Names are joined with " && ", so artists A and B
                                                // with a track named T give "A && B - T"; array
                                                // entries without a name key are passed over.
                                                for(int u = 0; u < artists.length(); u++) {
                                                    JSONObject artistObj = artists.getJSONObject(u);
                                                    if (artistObj.has("name")) {
                                                        artistName.append(artistObj.getString("name"));
                                                        if (u < artists.length() - 1) {
                                                            artistName.append(" && ");
                                                        }
                                                    }
                                                }
                                            }
                                            name = videoItem.getString("name");
                                            // Without any artist text the plain track name is
                                            // kept.
                                            if (!TextUtils.isEmpty(artistName.toString())) {
                                                name = artistName.toString() + " - " + name;
                                            }
                                        } else {
                                            id = videoItem.getString("id");
                                            name = videoItem.getString("title");
                                        }
                                        // videoDuration is optional: a missing or non-integer
                                        // value leaves 0, which is shown as "N/A".
                                        int duration = 0;
                                        try {
                                            duration = videoItem.getInt("videoDuration");
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                        if (!TextUtils.isEmpty(id)) {
                                            // Ids already in restrictedDownloads, compared lower-cased,
                                            // are left out of the result.
                                            if (!AppConfig.restrictedDownloads.containsKey(id.toLowerCase())) {
                                                // All three URLs are built from the id alone; no URL
                                                // from the response is used.
                                                String watchUrl = "http://www.youtube.com/watch?v=" + id;
                                                String thumbnailUrl = "https://i.ytimg.com/vi/" + id + "/2.jpg";
                                                String hqThumbnailUrl = "https://i.ytimg.com/vi/" + id + "/hqdefault.jpg";
                                                String durationStr = "N/A";
                                                if (duration > 0) {
                                                    durationStr = AppUtils.formatDuration(duration);
                                                }
                                                Component component = new Component(
                                                    id, name,
                                                    "", "", durationStr,
                                                    watchUrl, thumbnailUrl, hqThumbnailUrl
                                                );
                                                result.add(component);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            // Runs on every path, including early returns through exceptions, so the connection is
            // always released.
            if (null != connection) {
                connection.disconnect();
            }
        }
        // The list can hold entries added before a failure outside the per-entry try, for example
        // an entry that is not a JSON object.
        return result;
    }

    /**
     * NOT_SET makes fetchCharts return at once; TOP_CHART and TRENDING only lead to different
     * charts on the home path with a country set.
     */
    public enum ChartType {
        NOT_SET,
        TOP_CHART,
        TRENDING
    }
}
