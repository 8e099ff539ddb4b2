package com.player.blu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.player.blu.R;
import com.player.blu.chart.AppConfig;
import com.player.blu.util.IntentUtil;

/**
 * Shown when this version is below minimum_version_code. With "strict" set, a replacement app
 * exists (new_app_url) but could not be launched: the dialog cannot be dismissed and sends the user
 * to the new app. Otherwise it asks to update this app from its store page.
 */
public class AppDisabledDialog extends DialogFragment {

    public static AppDisabledDialog newInstance(Bundle args) {
        AppDisabledDialog dialog = new AppDisabledDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final boolean strict = getArguments() != null && getArguments().getBoolean("strict");
        final Context context = requireActivity();
        setCancelable(!strict);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_disabled_title)
                .setMessage(strict ? R.string.app_disabled_install_message : R.string.app_disabled_update_message)
                .setPositiveButton(strict ? R.string.action_install : R.string.action_update,
                        (dialog, which) -> IntentUtil.openUrl(context, strict ? AppConfig.fallbackText : AppConfig.playStoreUrl))
                .create();
    }
}
