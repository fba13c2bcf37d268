package com.calldorado.android.ui;

import android.app.Dialog;

import com.calldorado.util.CalldoradoHelper;

/** The share-info dialog's answer: sharing goes on to the share dialog's action. */
public final class SettingsActivity$5 implements CalldoradoHelper.OptinDialogListener {
    public final SettingsActivity activity;

    public SettingsActivity$5(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept(Dialog dialog) {
        dialog.dismiss();
        new SettingsActivity$4(activity).share();
    }

    @Override
    public void onDecline(Dialog dialog) {
        dialog.dismiss();
    }
}
