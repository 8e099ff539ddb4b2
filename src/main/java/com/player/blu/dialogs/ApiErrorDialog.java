/*
 * Builds a plain alert with a title, a message and an OK button. The OK button has a null
 * listener, so it only closes the dialog. It takes no arguments, so newInstance just returns an
 * empty fragment.
 */
package com.player.blu.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.player.blu.R;

/**
 * Tells that the online search is unavailable right now (shown while newpipe_api_error is set).
 */
public class ApiErrorDialog extends DialogFragment {

    public static ApiErrorDialog newInstance() {
        return new ApiErrorDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireActivity throws when the fragment is not attached, so the dialog can only be
        // built once it is shown through a fragment manager.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.api_error_title)
                .setMessage(R.string.api_error_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
