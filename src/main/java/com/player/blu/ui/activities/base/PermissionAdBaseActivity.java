/*
 * Base activity that turns a release of the hardware menu key into a hook, checks and requests the
 * runtime permissions a subclass lists, and loads Firebase Remote Config into static AppConfig
 * fields. onCreate starts the config fetch. When it completes, onConfigFetched copies the values
 * into AppConfig, notifies registered Observers, runs the minimum-version check and creates one
 * interstitial ad held in a static field. onResume repeats the version check and reports
 * permission changes. showInterstitialAd and showInterstitialAdChecked then show that ad and
 * report the outcome through an AdCallback.
 */
package com.player.blu.ui.activities.base;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.player.blu.R;
import com.player.blu.chart.AppConfig;
import com.player.blu.dialogs.AppDisabledDialog;
import com.player.blu.util.AppUtils;
import com.player.blu.ui.activities.FindActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

/**
 * Subclasses override getRequiredPermissions, onPermissionsChanged and onMenuKeyPressed. The
 * defaults request nothing and do nothing.
 */
public abstract class PermissionAdBaseActivity extends ThemeBaseActivity {
    /**
     * enforceMinimumVersion sets this to true once the installed versionCode is below
     * AppConfig.noValueId, and nothing here sets it back to false.
     */
    private boolean appOutdated;
    private String[] permissions;
    /**
     * Custom Snackbar text for refused permissions. When it is null, getPermissionMessage falls
     * back to R.string.permissions_denied.
     */
    private String deniedMessage;
    /**
     * Last known permission state, which onResume compares with a fresh check to detect changes.
     */
    private boolean permissionsGranted;
    /**
     * Because the field is static, one ad object is shared by all instances of every subclass, and
     * onConfigFetched builds it only while it is null.
     */
    private static InterstitialAd interstitialAd;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    /**
     * Each Observer receives update(null, null) after applyRemoteConfig has copied the values, and
     * addObserver skips duplicates.
     */
    private List<Observer> observers = new ArrayList<>();

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only the key release is consumed here, so the matching ACTION_DOWN event still passes to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            onMenuKeyPressed();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys change the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The array must be set before hasAllPermissions runs, because a null array counts as all
        // granted.
        permissions = getRequiredPermissions();
        permissionsGranted = hasAllPermissions();
        setDeniedMessage(null);

        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // A fetch gives up after 10 seconds, and a fetch requested within 1800 seconds of the last
        // one is answered from the cache.
        final com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(10L)
                .setMinimumFetchIntervalInSeconds(1800L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // These defaults answer getBoolean, getLong and getString until a fetch activates values
        // from the server.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteConfig();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!hasAllPermissions()) {
            requestMissingPermissions();
        }
    }

    protected View getRootView() {
        return getWindow().getDecorView();
    }

    /**
     * Below API 23 permissions are granted at install, so the answer is true. A null array also
     * gives true, and a single ungranted entry gives false.
     */
    protected boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (permissions != null) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 100 is the request code that requestMissingPermissions passes.
        if (requestCode == 100) {

            // An empty grantResults array, from an interrupted request, counts as not granted.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                permissionsGranted = true;
                onPermissionsChanged(true);
            } else {
                // The rationale check looks only at WRITE_EXTERNAL_STORAGE, whatever was
                // requested. When it returns true the Snackbar action asks again. When it returns
                // false, for example after the user chose not to be asked again, the action opens
                // the app's settings page instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(getRootView(), getPermissionMessage(), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_grant, this::onGrantPermissionClick)
                            .setActionTextColor(ThemeStore.accentColor(this)).show();
                } else {
                    Snackbar.make(getRootView(), getPermissionMessage(), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_settings, this::openAppSettings)
                            .setActionTextColor(ThemeStore.accentColor(this)).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so it is applied again after the user returns from
        // another app.
        enforceMinimumVersion();

        // This catches permissions granted or revoked in system settings while the activity was
        // paused, and onPermissionsChanged fires only when the state actually changed.
        boolean current = hasAllPermissions();
        if (current != permissionsGranted) {
            permissionsGranted = current;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                onPermissionsChanged(current);
            }
        }
    }

    private void enforceMinimumVersion() {
        // The check runs only while AppConfig.isTrial is set, which applyRemoteConfig reads from
        // the check_app_state key.
        if (AppConfig.isTrial) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                final int version = pInfo.versionCode;

                // For example, an installed versionCode of 40 with noValueId 42 marks the app
                // outdated, while a versionCode of 42 or higher passes.
                if (version < AppConfig.noValueId) {
                    appOutdated = true;

                    boolean redirected = false;
                    String id;
                    try {
                        // Any exception while extracting the id leaves it null, which skips the
                        // hand-over below.
                        id = AppUtils.extractId(AppConfig.fallbackText);
                    } catch (Exception ex) {
                        id = null;
                    }
                    // Try to hand over to the replacement app before blocking this one
                    if (!TextUtils.isEmpty(id) && !getPackageName().equalsIgnoreCase(id)) {
                        try {
                            Intent browse = getPackageManager().getLaunchIntentForPackage(id);
                            if (browse != null) {
                                // If a launch intent exists, every activity in this task is
                                // finished, the other package is started and the process exits.
                                finishAffinity();
                                startActivity(browse);
                                System.exit(0);
                            }
                        } catch (Exception ex) {
                        }
                        // redirected becomes true whenever a non-empty id differs from this
                        // package name, whether or not a launch intent was found.
                        redirected = true;
                    }

                    // Without a redirect the dialog appears only in FindActivity. The "strict"
                    // argument passes the redirected flag to AppDisabledDialog.
                    if (this instanceof FindActivity || redirected) {
                        Bundle args = new Bundle();
                        args.putBoolean("strict", redirected);
                        AppDisabledDialog.newInstance(args).show(getSupportFragmentManager(), "APP_DISABLED_DIALOG");
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    protected void setDeniedMessage(String msg) {
        this.deniedMessage = msg;
    }

    protected boolean isAppOutdated() {
        return appOutdated;
    }

    protected void onMenuKeyPressed() {
    }

    protected void onPermissionsChanged(boolean hasPermissions) {
    }

    /**
     * The default of null means no permissions are checked or requested.
     */
    @Nullable
    protected String[] getRequiredPermissions() {
        return null;
    }

    private String getPermissionMessage() {
        return (deniedMessage == null) ? getString(R.string.permissions_denied) : deniedMessage;
    }

    protected void requestMissingPermissions() {
        // requestPermissions needs API 23, so older versions and a null array request nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null) {
                requestPermissions(permissions, 100);
            }
        }
    }

    private void onGrantPermissionClick(View view) {
        requestMissingPermissions();
    }

    /**
     * Opens the system details page for this package, where the user can grant permissions that
     * the in-app prompt can no longer request.
     */
    private void openAppSettings(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) this.observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        this.observers.remove(observer);
    }

    public void notifyObservers() {
        for (Observer observer : this.observers) {
            observer.update(null, null);
        }
    }

    private void fetchRemoteConfig() {
        // Passing this activity scopes the listener to its lifecycle, so the listener is removed
        // if the activity stops before the task completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, this::onConfigFetched);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the URL in a separate task. A URL that no app can handle makes
     * startActivity throw ActivityNotFoundException.
     */
    protected void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Copies each key into a static AppConfig field, so code elsewhere reads the last applied
     * values. An exception stops the copy partway and skips notifyObservers.
     */
    private void applyRemoteConfig() {
        try {
            AppConfig.adsEnabled = remoteConfig.getBoolean("ads_enabled");
            AppConfig.bannerAdIntervalMs = remoteConfig.getLong("banner_ad_load_threshold");
            AppConfig.interstitialAdIntervalMs = remoteConfig.getLong("interstitial_ad_load_threshold");
            AppConfig.maxSongDurationSeconds = remoteConfig.getLong("song_duration_threshold");
            AppConfig.interstitialAdErrorThreshold = remoteConfig.getLong("interstitial_ad_load_error_threshold");
            AppConfig.downloadCountBannerThreshold = remoteConfig.getLong("download_count_banner_threshold");
            AppConfig.isTrial = remoteConfig.getBoolean("check_app_state");
            AppConfig.noValueId = remoteConfig.getLong("minimum_version_code");
            AppConfig.fallbackText = remoteConfig.getString("new_app_url");
            AppConfig.youtubeApiKey = remoteConfig.getString("trending_api_key");
            AppConfig.locationInsightsRequest = remoteConfig.getString("trending_payload_location");
            AppConfig.chartsHomeRequest = remoteConfig.getString("trending_payload_country");
            AppConfig.userAgent = remoteConfig.getString("downloader_user_agent");
            AppConfig.playStoreUrl = remoteConfig.getString("play_store_url");
            AppConfig.googleApiError = remoteConfig.getBoolean("google_api_error");
            AppConfig.newpipeApiError = remoteConfig.getBoolean("newpipe_api_error");
            AppConfig.suggestionProvider = remoteConfig.getString("suggestion_provider");
            AppConfig.searchContentFilter = remoteConfig.getString("search_content_filter");

            // Comma-separated entries are keyed by their lowercase text, with the original
            // spelling as the value. For example, "a,,B" adds "a"→"a" and "b"→"B" and skips the
            // empty piece. Pieces are not trimmed, and keys already present are kept. Nothing here
            // removes entries.
            String searchMatches = remoteConfig.getString("download_restriction_list");
            if (!TextUtils.isEmpty(searchMatches)) {
                for (String match : searchMatches.split(",")) {
                    if (!TextUtils.isEmpty(match) && !AppConfig.restrictedDownloads.containsKey(match.toLowerCase())) {
                        AppConfig.restrictedDownloads.put(match.toLowerCase(), match);
                    }
                }
            }

            // Parsed the same way as the restriction list above, into downloadDisabledCountries.
            String resultMatches = remoteConfig.getString("download_disabled_countries");
            if (!TextUtils.isEmpty(resultMatches)) {
                for (String match : resultMatches.split(",")) {
                    if (!TextUtils.isEmpty(match) && !AppConfig.downloadDisabledCountries.containsKey(match.toLowerCase())) {
                        AppConfig.downloadDisabledCountries.put(match.toLowerCase(), match);
                    }
                }
            }

            notifyObservers();
        } catch (Exception ex) {
        }
    }

    private void onConfigFetched(Task<Boolean> task) {
        // This runs whether the fetch succeeded or failed. After a failure, the values already
        // active, either the defaults or an earlier fetch, are applied.
        applyRemoteConfig();
        enforceMinimumVersion();

        // The shared ad is created and starts loading only while ads are enabled and no ad exists
        // yet. It is built on the application context, matching its static lifetime.
        if (AppConfig.areAdsEnabled() && interstitialAd == null) {
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.google_ads_interstitial_unit));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Repeats the version check and requests a fresh ad into the shared object, and does nothing
     * with ads if none was created yet.
     */
    public void refreshAds() {
        enforceMinimumVersion();

        if (AppConfig.areAdsEnabled() && (interstitialAd != null)) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Same as showInterstitialAdChecked with force false, so AppUtils.shouldShowInterstitialAd can
     * refuse the ad.
     */
    public synchronized void showInterstitialAd(final AdCallback callback) {
        showInterstitialAdChecked(callback, false);
    }

    public synchronized void showInterstitialAdChecked(final AdCallback callback, boolean force) {
        // The callback gets false straight away when ads are off, no ad exists,
        // interstitialAd.isLoaded() is false, or shouldShowInterstitialAd refuses and force is unset.
        if (!AppConfig.areAdsEnabled() || interstitialAd == null || !interstitialAd.isLoaded() || (!AppUtils.shouldShowInterstitialAd(getApplicationContext()) && !force)) {
            callback.onAdResult(false);
            return;
        }

        // A new listener on the shared ad replaces the one set by any earlier call, so only the
        // latest callback hears about this showing.
        interstitialAd.setAdListener(new AdListener() {
            // Stops onAdClosed() from reporting false after onAdOpened() has already reported true.
            private boolean adShown = false;

            @Override
            public void onAdClosed() {
                if (!adShown) callback.onAdResult(false);
            }

            @Override
            public void onAdLeftApplication() {
                // This reports false even when onAdOpened has already reported true, so a callback
                // can receive true and then false.
                callback.onAdResult(false);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // A load started later by refreshAds also reaches this listener while it is still
                // set.
                callback.onAdResult(false);
            }

            @Override
            public void onAdOpened() {
                adShown = true;
                callback.onAdResult(true);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        interstitialAd.show();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Saved as formatted text right after show(), not from a listener callback.
        editor.putString("INTERSTITIAL_AD_DATE", AppConfig.dateFormat.format(new Date()));
        // apply() writes the preference asynchronously, so this method does not wait on disk.
        editor.apply();
    }
}
