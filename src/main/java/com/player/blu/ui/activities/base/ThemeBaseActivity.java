package com.player.blu.ui.activities.base;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities. The theme itself (Theme.Blu) comes from the manifest. The toolbar's
 * up button closes the screen.
 */
public abstract class ThemeBaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
