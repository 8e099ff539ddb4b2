/*
 * Publishes two launcher shortcuts, one to the find screen and one to the main screen, through the
 * system ShortcutManager. publish builds each entry with createShortcut and replaces the app's
 * dynamic shortcuts in one call.
 */
package com.player.blu.appshortcuts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.player.blu.R;
import com.player.blu.ui.activities.FindActivity;
import com.player.blu.ui.activities.MainActivity;

import java.util.Arrays;

/**
 * Launcher shortcuts (API 25+) into the find screen and the library.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class AppShortcutManager {

    private final Context context;

    public AppShortcutManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces the app's dynamic shortcuts with the find and library shortcuts.
     */
    public void publish() {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // The service lookup may return null; then no shortcuts are published.
        if (shortcutManager == null) return;
        shortcutManager.setDynamicShortcuts(Arrays.asList(
                createShortcut("find", R.string.shortcut_find, R.drawable.ic_shortcut_find, FindActivity.class),
                createShortcut("library", R.string.shortcut_library, R.drawable.ic_shortcut_library, MainActivity.class)));
    }

    private ShortcutInfo createShortcut(String id, @StringRes int label, @DrawableRes int icon, Class<?> screen) {
        // CLEAR_TOP brings an already running copy of the target screen to the front and closes
        // the screens stacked above it, rather than stacking a new copy.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClass(context, screen)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id is the shortcut's key: publishing again with the same ids updates these entries.
        return new ShortcutInfo.Builder(context, id)
                .setShortLabel(context.getString(label))
                .setIcon(Icon.createWithResource(context, icon))
                .setIntent(intent)
                .build();
    }
}
