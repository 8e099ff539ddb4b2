/*
 * Hosts the library fragment inside the sliding now-playing panel layout and adds a find action to
 * the toolbar menu, which the hardware menu key also opens. When the base class reports that
 * storage permissions are granted, it asks the library fragment to reload its pages.
 */
package com.player.blu.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.player.blu.R;
import com.player.blu.ui.activities.base.AbsSlidingMusicPanelActivity;
import com.player.blu.ui.fragments.mainactivity.library.LibraryFragment;

/**
 * Launcher screen: the library tabs above the now-playing panel, with a way to the find screen.
 */
public class MainActivity extends AbsSlidingMusicPanelActivity {

    /**
     * Kept only to forward permission changes; after a recreate it is looked up again rather than
     * created.
     */
    private LibraryFragment libraryFragment;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));

        // A restored activity already has its fragment back in the container, so a new replace
        // would only throw the restored one away.
        if (savedInstanceState == null) {
            libraryFragment = new LibraryFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, libraryFragment)
                    .commit();
        } else {
            libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Nullable
    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Once storage access is granted the pages read the device's music again.
     */
    @Override
    protected void onPermissionsChanged(boolean hasPermissions) {
        super.onPermissionsChanged(hasPermissions);
        // Null when no fragment was found in the container after a restore; a revoked permission
        // triggers no reload.
        if (hasPermissions && libraryFragment != null) {
            libraryFragment.reloadData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_find, 0, R.string.action_find)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_find) {
            startActivity(new Intent(this, FindActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onMenuKeyPressed() {
        openOptionsMenu();
    }
}
