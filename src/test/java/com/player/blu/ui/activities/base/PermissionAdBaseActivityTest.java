/*
 * Tests behaviour shared by the app's activities through MainActivity and FindActivity. It covers
 * copying remote config into static AppConfig fields, the storage permission flow, the
 * app-disabled dialog, and the interstitial gate. Several tests change Firebase Remote Config or
 * AppConfig statics, so resetConfig restores defaults after each one.
 */
package com.player.blu.ui.activities.base;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.player.blu.R;
import com.player.blu.chart.AppConfig;
import com.player.blu.ui.activities.FindActivity;
import com.player.blu.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionAdBaseActivityTest {

    @After
    public void resetConfig() {
        // One test writes straight into Remote Config's value map, so the defaults are loaded
        // again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        AppConfig.isTrial = true;
        AppConfig.noValueId = 1;
        AppConfig.fallbackText = "";
        AppConfig.restrictedDownloads.clear();
        AppConfig.downloadDisabledCountries.clear();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Depth-first search for a TextView whose text matches exactly; it gives null when nothing
     * matches, which makes the click in deny throw.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The result reports a denial (-1) for request code 100; the rationale flag decides whether
     * the shown prompt offers granting again or opening settings, and idling lets it appear before
     * its button is clicked.
     */
    private static void deny(MainActivity a, boolean rationale, String action) {
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, rationale);
        a.onRequestPermissionsResult(100, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        shadowOf(getMainLooper()).idle();
        find(a.getWindow().getDecorView(), action).performClick();
    }

    /**
     * refreshAds runs the version check; null means no app-disabled dialog was added.
     */
    private static DialogFragment disabledDialog(PermissionAdBaseActivity a) {
        a.refreshAds();
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("APP_DISABLED_DIALOG");
    }

    @Test
    public void mainScreenCopiesConfigAndAsksForStorage() {
        // Starting the activity overwrites this static with the configured "music_songs" value.
        AppConfig.searchContentFilter = "changed";
        MainActivity a = main();
        assertEquals("music_songs", AppConfig.searchContentFilter);
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.PermissionsRequest asked = sa.getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));

        deny(a, true, a.getString(R.string.action_grant));
        // Choosing grant sends a fresh permission request, so the last request object differs.
        assertNotSame(asked, sa.getLastRequestedPermission());
        deny(a, false, a.getString(R.string.action_settings));
        Intent settings = sa.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Without a rationale, the settings action opens this app's details page through a
        // package: URI.
        assertEquals("package:com.player.blu", settings.getDataString());

        // true means the menu key was consumed, and after idling the toolbar overflow is open.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        shadowOf(getMainLooper()).idle();
        assertTrue(((Toolbar) a.findViewById(R.id.toolbar)).isOverflowMenuShowing());
    }

    @Test
    public void remoteConfigFillsRestrictionListsBeforeObservers() {
        MainActivity a = main();
        Map<String, String> values = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "values");
        // Keys are lower-cased and existing keys are not overwritten: "AbC" adds abc→AbC, while
        // "abc", the empty entry and "Xyz" (xyz is already "kept") add nothing, so the size is 2.
        values.put("download_restriction_list", "AbC,abc,,Xyz");
        // Entries are not trimmed: "DE" adds de→DE, the second "de" is skipped, and " Fr" is
        // stored under " fr".
        values.put("download_disabled_countries", "DE,de, Fr");
        AppConfig.restrictedDownloads.put("xyz", "kept");
        List<String> seen = new ArrayList<>();
        // The observer reads the countries map when notified, so seeing " Fr" proves the lists are
        // filled before observers run.
        a.addObserver((o, arg) -> seen.add(AppConfig.downloadDisabledCountries.get(" fr")));
        // applyRemoteConfig is private to the base class, so it is invoked by reflection.
        ReflectionHelpers.callInstanceMethod(PermissionAdBaseActivity.class, a, "applyRemoteConfig");

        assertEquals(Arrays.asList(" Fr"), seen);
        assertEquals(2, AppConfig.restrictedDownloads.size());
        assertEquals("AbC", AppConfig.restrictedDownloads.get("abc"));
        assertEquals("kept", AppConfig.restrictedDownloads.get("xyz"));
        assertEquals(2, AppConfig.downloadDisabledCountries.size());
        assertEquals("DE", AppConfig.downloadDisabledCountries.get("de"));
    }

    @Test
    public void minimumVersionCheckShowsAppDisabledDialog() {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        // With noValueId 1, FindActivity shows no dialog; with 2 it shows one that is not strict.
        assertNull(disabledDialog(find));
        AppConfig.noValueId = 2;
        DialogFragment update = disabledDialog(find);
        assertTrue(update.getDialog().isShowing());
        assertFalse(update.requireArguments().getBoolean("strict"));

        MainActivity a = main();
        AppConfig.noValueId = 2;
        // On MainActivity, noValueId 2 alone is not enough: an empty fallbackText, a fallbackText
        // with this app's own store link, or isTrial false each give no dialog.
        assertNull(disabledDialog(a));
        AppConfig.fallbackText = "https://play.google.com/store/apps/details?id=com.player.blu";
        assertNull(disabledDialog(a));
        AppConfig.fallbackText = "https://play.google.com/store/apps/details?id=com.other.app";
        AppConfig.isTrial = false;
        assertNull(disabledDialog(a));
        AppConfig.isTrial = true;
        // Only a store link to another package together with isTrial true gives the strict dialog.
        assertTrue(disabledDialog(a).requireArguments().getBoolean("strict"));
    }

    @Test
    public void interstitialGateAnswersFalseWithoutALoadedAd() {
        MainActivity a = main();
        List<Boolean> answers = new ArrayList<>();
        // No interstitial has loaded, so both the plain call and the checked call answer false
        // right away.
        a.showInterstitialAd(answers::add);
        a.refreshAds();
        a.showInterstitialAdChecked(answers::add, true);
        assertEquals(Arrays.asList(false, false), answers);
    }
}
