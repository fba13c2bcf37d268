/*
 * Listener for the settings explanation dialog, and it changes no settings. Either answer
 * dismisses the dialog, and accepting also writes a debug log under SettingsActivity's tag.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import android.app.Dialog;

import com.calldorado.util.CalldoradoHelper;

/** The settings explanation dialog's answer; it only informs. */
public final class SettingsActivity$24 implements CalldoradoHelper.OptinDialogListener {
    public final SettingsActivity activity;

    public SettingsActivity$24(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept(Dialog dialog) {
        dialog.dismiss();
        CalldoradoLog.debug(SettingsActivity.TAG, "settings dialog confirmed");
    }

    @Override
    public void onDecline(Dialog dialog) {
        dialog.dismiss();
    }
}
