package com.calldorado.android.ui;

import com.calldorado.android.ui.Dialogs.Ooj;

/** The delete-data confirmation: yes starts the deletion, no closes the dialog. */
public final class SettingsActivity$21 implements Ooj.Callback {
    public final SettingsActivity activity;

    public SettingsActivity$21(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Ooj dialog) {
        dialog.dismiss();
        activity.startDeletion();
    }

    @Override
    public void b(Ooj dialog) {
        dialog.dismiss();
    }
}
