/*
 * Listener for the delete-data confirmation dialog. Both buttons dismiss the dialog first. Only
 * the positive button then calls startDeletion; the negative one changes nothing.
 */
package com.calldorado.android.ui;

import com.calldorado.android.ui.Dialogs.ConfirmationDialog;

/** The delete-data confirmation: yes starts the deletion, no closes the dialog. */
public final class SettingsActivity$21 implements ConfirmationDialog.Callback {
    public final SettingsActivity activity;

    public SettingsActivity$21(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(ConfirmationDialog dialog) {
        dialog.dismiss();
        activity.startDeletion();
    }

    @Override
    public void onNegative(ConfirmationDialog dialog) {
        dialog.dismiss();
    }
}
