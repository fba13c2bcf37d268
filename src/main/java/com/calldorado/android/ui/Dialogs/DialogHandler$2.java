/*
 * Cancels the reminder dialog. It clears the shared choice, dismisses the dialog and then tells
 * the callback.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.view.View;

/** The reminder dialog's cancel button. */
public final class DialogHandler$2 implements View.OnClickListener {
    public final DialogHandler.ReminderCallback callback;
    public final Dialog dialog;

    public DialogHandler$2(DialogHandler.ReminderCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Reset to -1 so that a later reminder dialog does not start with this dialog's selection
        // still set.
        DialogHandler.reminderChoice = -1;
        dialog.dismiss();
        callback.onReminderCancelled();
    }
}
