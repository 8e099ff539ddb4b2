/*
 * Sets up process-wide services once when the application starts: ads, a named Firebase app, the
 * default Fetch download configuration, theme defaults, app shortcuts and the NewPipe extractor.
 * It also builds two parallel static arrays of country names and codes. They are sorted by
 * localized name with a global entry first, and the static getters expose them to the rest of the
 * program. The static fields are filled only in onCreate, so the getters return null until it has
 * run.
 */
package com.player.blu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.HttpUrlConnectionDownloader;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2core.Downloader.FileDownloaderType;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.player.blu.appshortcuts.AppShortcutManager;
import com.player.blu.online.DownloaderFactory;
import com.player.blu.chart.AppConfig;
import com.player.blu.ui.fragments.mainactivity.folders.FoldersFragment;
import com.player.blu.util.AppPreferences;
import com.player.blu.util.AppUtils;

import java.text.Collator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public class App extends MultiDexApplication {

    private static App instance;
    private static Locale locale;
    /**
     * countryNames and countryCodes share indexes: countryNames[i] is the display name of
     * countryCodes[i].
     */
    private static String[] countryNames;
    private static String[] countryCodes;

    public static String[] getCountryCodes() {
        return countryCodes;
    }

    public static String[] getCountryNames() {
        return countryNames;
    }

    public static App getInstance() {
        return instance;
    }

    public static Locale getLocale() {
        return locale;
    }

    /**
     * Reads the content country code from default shared preferences, falling back to the
     * default_country_value resource when unset, and wraps it for NewPipe.init.
     */
    private ContentCountry getContentCountry(final Context c) {
        final String contentCountry = PreferenceManager.getDefaultSharedPreferences(c)
                .getString(c.getString(R.string.content_country_key),
                        c.getString(R.string.default_country_value));
        return new ContentCountry(contentCountry);
    }

    /**
     * Same lookup for the content language code, which is then parsed with
     * Localization.fromLocalizationCode.
     */
    private Localization getLocalization(final Context c) {
        final String languageCode = PreferenceManager.getDefaultSharedPreferences(c)
                .getString(c.getString(R.string.content_language_key),
                        c.getString(R.string.default_language_value));
        return Localization.fromLocalizationCode(languageCode);
    }

    /**
     * Protected so a subclass can supply another NewPipe downloader; here DownloaderFactory.create
     * is given null.
     */
    protected Downloader createDownloader() {
        return DownloaderFactory.create(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so getInstance already returns this object while
        // they run.
        instance = this;
        MobileAds.initialize(this);
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder().setApplicationId("YOUR_FIREBASE_APP_ID").setProjectId("YOUR_FIREBASE_PROJECT_ID").setApiKey("YOUR_FIREBASE_API_KEY");
        // Registers the Firebase app under the app_name string rather than as the default
        // instance, so lookups must use that name.
        FirebaseApp.initializeApp(this, builder.build(), getString(R.string.app_name));
        // Fetch downloads run up to five at a time, on any network type, with progress every 250
        // ms, through HttpURLConnection in parallel mode, with logging on.
        FetchConfiguration config = new FetchConfiguration.Builder(this)
                .enableLogging(true)
                .setDownloadConcurrentLimit(5)
                .setGlobalNetworkType(NetworkType.ALL)
                .setProgressReportingInterval(250L)
                .setHttpDownloader(new HttpUrlConnectionDownloader(FileDownloaderType.PARALLEL))
                .build();
        // Only sets the configuration Fetch uses for its default instance; the instance itself is
        // obtained elsewhere.
        Fetch.Impl.setDefaultInstanceConfiguration(config);
        // Applies the indigo primary and pink accent defaults only when ThemeStore reports it is
        // not yet configured for version 1, so a stored theme is not overwritten on later starts.
        if (!ThemeStore.isConfigured(this, 1)) {
            ThemeStore.editTheme(this).primaryColorRes(R.color.md_indigo_500).accentColorRes(R.color.md_pink_A400).commit();
        }
        // App shortcuts need Android 7.1 (API 25), which N_MR1 denotes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            new AppShortcutManager(this).publish();
        // This locale is used both to name the countries and to build the collator that orders
        // them.
        locale = getResources().getConfiguration().locale;
        final Map<String, String> allCountries = new HashMap<>();
        // Maps each code to its localized country name; a repeated code keeps a single map entry,
        // so the array sizes follow the map, not the source array.
        for (String s : AppConfig.countryCodes) {
            allCountries.put(s, new Locale("", s).getDisplayCountry(locale));
        }
        Collator collator = Collator.getInstance(locale);
        // PRIMARY strength compares only base letters, so differences in case and accents do not
        // change the order.
        collator.setStrength(Collator.PRIMARY);
        Map<String, String> sortedCountries = AppUtils.sortByValue(allCountries, collator);
        // One extra slot holds the global entry: with 3 countries both arrays have length 4, index
        // 0 holds the global label, and the sorted entries fill indexes 1 to 3.
        countryNames = new String[sortedCountries.size() + 1];
        countryCodes = new String[sortedCountries.size() + 1];
        // The first entry stands for no particular country
        countryNames[0] = getString(R.string.global);
        countryCodes[0] = "";
        int pos = 1;
        for (Map.Entry<String, String> entry : sortedCountries.entrySet()) {
            countryNames[pos] = entry.getValue();
            countryCodes[pos] = entry.getKey();
            pos++;
        }

        // NewPipe gets the localization and content country read from preferences by the two
        // helpers above.
        NewPipe.init(createDownloader(), getLocalization(this), getContentCountry(this));
        // Runs after createDownloader and applies the user agent stored in AppPreferences to the
        // downloader that DownloaderFactory.get returns.
        DownloaderFactory.get().setUserAgent(AppPreferences.from(getApplicationContext()).getUserAgent());
        try {
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            // Stores today's date, formatted with AppConfig.dateFormat, under
            // INTERSTITIAL_AD_DATE; any exception is ignored so startup continues.
            editor.putString("INTERSTITIAL_AD_DATE", AppConfig.dateFormat.format(new Date()));
            editor.apply();
        } catch (Exception e) {
        }
        try {
            // Only above Android 10 (API 29): sets the start folder to FoldersFragment's root
            // folder path and turns folder mode on; any exception is ignored.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                AppPreferences.from(getApplicationContext()).setStartFolder(FoldersFragment.getRootFolder().getPath());
                AppPreferences.from(getApplicationContext()).setFolderEnabled(true);
            }
        } catch (Exception e) {
        }
        // Every error routed to RxJavaPlugins goes to this empty handler and is discarded instead
        // of reaching the default handling.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(error -> {});
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
