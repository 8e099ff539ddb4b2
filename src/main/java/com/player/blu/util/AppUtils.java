package com.player.blu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.preference.PreferenceManager;

import com.player.blu.R;
import com.player.blu.chart.AppConfig;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    private static final Pattern ID_PARAM = Pattern.compile("[?&]id=([^&#]*)");

    /** Returns the entries ordered by value under the collator. */
    public static LinkedHashMap<String, String> sortByValue(Map<String, String> map, final Collator collator) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, (a, b) -> collator.compare(a.getValue(), b.getValue()));
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /** The package id of a Play Store link ("...details?id=com.example" gives "com.example"), or null. */
    public static String extractId(String playStoreUrl) {
        if (TextUtils.isEmpty(playStoreUrl)) {
            return null;
        }
        Matcher matcher = ID_PARAM.matcher(playStoreUrl);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * True when no interstitial date is stored, it can't be read, or more than
     * AppConfig.interstitialAdIntervalMs has passed since it.
     */
    public static boolean shouldShowInterstitialAd(Context context) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("INTERSTITIAL_AD_DATE", null);
        if (stored == null) {
            return true;
        }
        try {
            Date date = AppConfig.dateFormat.parse(stored);
            return System.currentTimeMillis() - date.getTime() > AppConfig.interstitialAdIntervalMs;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The content country setting; "" stands for global. */
    public static String getCountryCode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(context.getString(R.string.content_country_key),
                context.getString(R.string.default_country_value));
    }

    /** The content country setting, or def when it is unset or global. */
    public static String getCountryOrDefault(Context context, String def) {
        String country = getCountryCode(context);
        return TextUtils.isEmpty(country) ? def : country;
    }

    /** 65 gives "1:05", 3725 gives "1:02:05". */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public static String getCacheDirectory(Context context) {
        return context.getCacheDir().getPath();
    }

    /** Shows loaded/size as a percentage. */
    public static void setProgressFraction(ProgressBar progressBar, long loaded, long size) {
        progressBar.setMax(100);
        progressBar.setProgress(size > 0 ? (int) (loaded * 100 / size) : 0);
    }

    /** True when the content country is one of the download_disabled_countries. */
    public static boolean isInRestrictedRegion(Context context) {
        return AppConfig.downloadDisabledCountries.containsKey(getCountryCode(context).toLowerCase(Locale.US));
    }
}
