package com.calldorado.android.ui;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.notifications.ReminderTask;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.util.SnackbarHelper;

/**
 * Handles the reminder setting functionality
 */
public final class ReminderDialogListener implements DialogHandler.ReminderCallback {
    private final DialogListener dialogListener;

    public ReminderDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onReminderSet(long millis) {
        CalldoradoLog.debug(CallerIdActivity.TAG2, "millis " + millis);
        
        // The reminder uses the owner's first phone number and the current search, with millis
        // passed through unchanged.
        new ReminderTask(
                dialogListener.owner,
                dialogListener.owner.getPhone(0).number,
                millis,
                dialogListener.owner.search)
                .execute();
                
        // The reminder message is shown as soon as the task is started.
        SnackbarHelper.showSnackbar(
                dialogListener.owner,
                dialogListener.owner.rootView,
                AppConfig.WeatherStringsProvider(dialogListener.owner).reminderMessage);
    }

    @Override
    public void onReminderCancelled() {
        // Empty implementation
    }
}
