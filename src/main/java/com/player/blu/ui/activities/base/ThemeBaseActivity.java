package com.player.blu.ui.activities.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities. The theme itself (Theme.Blu) comes from the manifest.
 */
public abstract class ThemeBaseActivity extends AppCompatActivity {
}
