/*
 * Robolectric tests of what App's startup leaves behind: the theme flag, two dynamic shortcuts,
 * the NewPipe downloader and country, a stored ad date and the download path. A second onCreate
 * must pick up a changed country preference. A further test checks the country name and code
 * tables under a French locale.
 */
package com.player.blu;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;

import androidx.preference.PreferenceManager;

import com.kabouzeid.appthemehelper.ThemeStore;
import com.player.blu.chart.AppConfig;
import com.player.blu.online.DownloaderFactory;
import com.player.blu.ui.fragments.mainactivity.folders.FoldersFragment;
import com.player.blu.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.schabi.newpipe.extractor.NewPipe;

import java.text.Collator;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSetsUpTheApp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // isConfigured stores version 1 on its first call and returns false then, so true here
        // means startup already asked.
        assertTrue(ThemeStore.isConfigured(app, 1));
        assertEquals(2, app.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());
        assertSame(DownloaderFactory.get(), NewPipe.getDownloader());
        assertEquals("US", NewPipe.getPreferredContentCountry().getCountryCode());
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored date must parse with AppConfig.dateFormat and fall within a minute of now, so
        // startup wrote it during this run.
        long stored = AppConfig.dateFormat.parse(p.getString("INTERSTITIAL_AD_DATE", "")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - stored) < 60000);
        assertEquals(FoldersFragment.getRootFolder().getPath(), AppPreferences.from(app).getDownloadPath());

        // commit() finishes the write before onCreate reads the preference again.
        p.edit().putString(app.getString(R.string.content_country_key), "GB").commit();
        app.onCreate();
        assertEquals("GB", NewPipe.getPreferredContentCountry().getCountryCode());
    }

    @Test
    @Config(qualifiers = "fr")
    public void countryTablesStartWithGlobalThenNamesInLocaleOrder() {
        String[] names = App.getCountryNames();
        String[] codes = App.getCountryCodes();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.global), names[0]);
        // Index 0 is the global entry with an empty code, which is why both tables are one longer
        // than AppConfig.countryCodes.
        assertEquals("", codes[0]);
        assertEquals(AppConfig.countryCodes.length + 1, codes.length);
        assertEquals(codes.length, names.length);
        Collator collator = Collator.getInstance(Locale.FRENCH);
        // PRIMARY strength ignores case and accents, so names differing only by an accent compare
        // as equal and pass the <= 0 check.
        collator.setStrength(Collator.PRIMARY);
        for (int i = 1; i < codes.length; i++) {
            assertEquals(new Locale("", codes[i]).getDisplayCountry(Locale.FRENCH), names[i]);
            // With i == 1 the order check is skipped, because the global entry is first whatever
            // its name sorts to.
            assertTrue(names[i - 1] + " / " + names[i], i == 1 || collator.compare(names[i - 1], names[i]) <= 0);
        }
    }
}
