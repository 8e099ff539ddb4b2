// Stand-in for the App Theme Helper library (ThemeStore): the app's primary and accent colours, kept
// in a SharedPreferences file.
package com.kabouzeid.appthemehelper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.kabouzeid.appthemehelper.util.ATHUtil;

public final class ThemeStore {

    private static final String PREFS_NAME = "app_themes";
    private static final String KEY_PRIMARY_COLOR = "primary_color";
    private static final String KEY_ACCENT_COLOR = "accent_color";
    private static final String KEY_CONFIGURED_VERSION = "configured_version";

    private final Context context;
    private final SharedPreferences.Editor editor;

    private ThemeStore(Context context) {
        this.context = context;
        editor = prefs(context).edit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Starts editing the stored colours; commit() saves them. */
    public static ThemeStore editTheme(Context context) {
        return new ThemeStore(context);
    }

    /** Sets the primary colour from a colour resource. */
    public ThemeStore primaryColorRes(@ColorRes int colorRes) {
        editor.putInt(KEY_PRIMARY_COLOR, ContextCompat.getColor(context, colorRes));
        return this;
    }

    /** Sets the accent colour from a colour resource. */
    public ThemeStore accentColorRes(@ColorRes int colorRes) {
        editor.putInt(KEY_ACCENT_COLOR, ContextCompat.getColor(context, colorRes));
        return this;
    }

    /** Saves the edits. */
    public void commit() {
        editor.apply();
    }

    /** The accent colour, or the theme's colorAccent when none is stored. */
    @ColorInt
    public static int accentColor(Context context) {
        return prefs(context).getInt(KEY_ACCENT_COLOR,
                ATHUtil.resolveColor(context, android.R.attr.colorAccent));
    }

    /** The primary colour, or the theme's colorPrimary when none is stored. */
    @ColorInt
    public static int primaryColor(Context context) {
        return prefs(context).getInt(KEY_PRIMARY_COLOR,
                ATHUtil.resolveColor(context, android.R.attr.colorPrimary));
    }

    /**
     * Whether the theme was configured for this version: false the first time a version is
     * asked about (the caller then sets the colours), true from then on.
     */
    public static boolean isConfigured(Context context, int version) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getInt(KEY_CONFIGURED_VERSION, -1) >= version) {
            return true;
        }
        prefs.edit().putInt(KEY_CONFIGURED_VERSION, version).apply();
        return false;
    }
}
