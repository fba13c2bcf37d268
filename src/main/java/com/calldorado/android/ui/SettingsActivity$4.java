package com.calldorado.android.ui;

import android.content.Intent;

import android.app.Dialog;

import com.calldorado.util.CalldoradoHelper;

/** The share dialog's answer: sharing opens the system share sheet with the app's store link. */
public final class SettingsActivity$4 implements CalldoradoHelper.OptinDialogListener {
    public final SettingsActivity activity;

    public SettingsActivity$4(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept(Dialog dialog) {
        dialog.dismiss();
        share();
    }

    /** Opens the system share sheet with the app's store link. */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void onDecline(Dialog dialog) {
        dialog.dismiss();
    }
}
