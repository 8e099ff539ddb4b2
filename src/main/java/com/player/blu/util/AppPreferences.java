package com.player.blu.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.player.blu.R;
import com.player.blu.chart.AppConfig;
import com.player.blu.model.CategoryInfo;
import com.player.blu.ui.fragments.mainactivity.folders.FoldersFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in the default shared preferences.
 */
public final class AppPreferences {
    public static final String LIBRARY_CATEGORIES = "library_categories";

    // ORDER BY clauses for MediaStore.Audio.Media queries
    public static final String ALBUM_A_Z = "album_key";
    public static final String ALBUM_Z_A = "album_key DESC";
    public static final String ALBUM_YEAR = "year DESC";
    public static final String ARTIST_A_Z = "artist_key";
    public static final String ARTIST_Z_A = "artist_key DESC";

    private static final String ALBUM_COLUMNS = "album_columns";
    private static final String ALBUM_COLUMNS_LAND = "album_columns_land";
    private static final String ALBUM_SORT_ORDER = "album_sort_order";
    private static final String ALBUM_OPTION = "album_colored_footers";
    private static final String ARTIST_COLUMNS = "artist_columns";
    private static final String ARTIST_COLUMNS_LAND = "artist_columns_land";
    private static final String ARTIST_SORT_ORDER = "artist_sort_order";
    private static final String ARTIST_OPTION = "artist_colored_footers";
    private static final String USER_AGENT = "downloader_user_agent";
    private static final String START_FOLDER = "start_folder";
    private static final String FOLDER_ENABLED = "folder_enabled";

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A light wrapper: the system keeps one SharedPreferences per file, so listeners registered
     * through any wrapper stay registered.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences from(Context context) {
        return getInstance(context);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public int getAlbumColumns(Context context) {
        return preferences.getInt(ALBUM_COLUMNS, context.getResources().getInteger(R.integer.default_album_columns));
    }

    public void setAlbumColumns(int columns) {
        preferences.edit().putInt(ALBUM_COLUMNS, columns).apply();
    }

    public int getAlbumColumnsLand(Context context) {
        return preferences.getInt(ALBUM_COLUMNS_LAND, context.getResources().getInteger(R.integer.default_album_columns_land));
    }

    public void setAlbumColumnsLand(int columns) {
        preferences.edit().putInt(ALBUM_COLUMNS_LAND, columns).apply();
    }

    public String getAlbumSortOrder() {
        return preferences.getString(ALBUM_SORT_ORDER, ALBUM_A_Z);
    }

    public void setAlbumSortOrder(String sortOrder) {
        preferences.edit().putString(ALBUM_SORT_ORDER, sortOrder).apply();
    }

    /** Whether album grid footers take the cover's palette colour. */
    public boolean getAlbumOption() {
        return preferences.getBoolean(ALBUM_OPTION, true);
    }

    public void setAlbumOption(boolean option) {
        preferences.edit().putBoolean(ALBUM_OPTION, option).apply();
    }

    public int getArtistColumns(Context context) {
        return preferences.getInt(ARTIST_COLUMNS, context.getResources().getInteger(R.integer.default_artist_columns));
    }

    public void setArtistColumns(int columns) {
        preferences.edit().putInt(ARTIST_COLUMNS, columns).apply();
    }

    public int getArtistColumnsLand(Context context) {
        return preferences.getInt(ARTIST_COLUMNS_LAND, context.getResources().getInteger(R.integer.default_artist_columns_land));
    }

    public void setArtistColumnsLand(int columns) {
        preferences.edit().putInt(ARTIST_COLUMNS_LAND, columns).apply();
    }

    public String getArtistSortOrder() {
        return preferences.getString(ARTIST_SORT_ORDER, ARTIST_A_Z);
    }

    public void setArtistSortOrder(String sortOrder) {
        preferences.edit().putString(ARTIST_SORT_ORDER, sortOrder).apply();
    }

    /** Whether artist grid footers take the image's palette colour. */
    public boolean getArtistOption() {
        return preferences.getBoolean(ARTIST_OPTION, true);
    }

    public void setArtistOption(boolean option) {
        preferences.edit().putBoolean(ARTIST_OPTION, option).apply();
    }

    /** The downloader's user agent: the stored one, else AppConfig.userAgent. */
    public String getUserAgent() {
        return preferences.getString(USER_AGENT, AppConfig.userAgent);
    }

    public void setStartFolder(String path) {
        preferences.edit().putString(START_FOLDER, path).apply();
    }

    public void setFolderEnabled(boolean enabled) {
        preferences.edit().putBoolean(FOLDER_ENABLED, enabled).apply();
    }

    /** True when downloads go to the stored folder without asking. */
    public boolean isDefaultStorageSet() {
        return preferences.getBoolean(FOLDER_ENABLED, false);
    }

    public String getDownloadPath() {
        return preferences.getString(START_FOLDER, FoldersFragment.getDefaultDirectory().getPath());
    }

    /**
     * Stored as "NAME:1,NAME:0,...". Anything unreadable or incomplete gives the defaults.
     */
    public List<CategoryInfo> getLibraryCategories() {
        String stored = preferences.getString(LIBRARY_CATEGORIES, null);
        if (stored == null) {
            return getDefaultLibraryCategories();
        }
        List<CategoryInfo> categories = new ArrayList<>();
        try {
            for (String entry : stored.split(",")) {
                String[] parts = entry.split(":");
                categories.add(new CategoryInfo(CategoryInfo.Category.valueOf(parts[0]), "1".equals(parts[1])));
            }
        } catch (Exception e) {
            return getDefaultLibraryCategories();
        }
        if (categories.size() != CategoryInfo.Category.values().length) {
            return getDefaultLibraryCategories();
        }
        return categories;
    }

    public void setLibraryCategories(List<CategoryInfo> categories) {
        StringBuilder builder = new StringBuilder();
        for (CategoryInfo info : categories) {
            if (builder.length() > 0) builder.append(',');
            builder.append(info.category.name()).append(':').append(info.visible ? '1' : '0');
        }
        preferences.edit().putString(LIBRARY_CATEGORIES, builder.toString()).apply();
    }

    public List<CategoryInfo> getDefaultLibraryCategories() {
        List<CategoryInfo> categories = new ArrayList<>();
        for (CategoryInfo.Category category : CategoryInfo.Category.values()) {
            categories.add(new CategoryInfo(category, true));
        }
        return categories;
    }
}
