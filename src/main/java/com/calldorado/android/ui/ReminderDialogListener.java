/*
 * Handles the reminder time picked in the dialog. It starts a ReminderTask for the activity's
 * first phone number with the chosen millis and the current search, then shows the reminder
 * snackbar. Cancelling does nothing.
 */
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
    private final CallerIdActivity$26 dialogListener;

    public ReminderDialogListener(CallerIdActivity$26 dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onReminderSet(long millis) {
        CalldoradoLog.debug(CallerIdActivity.TAG2, "millis " + millis);
        
        // getPhone(0) takes the first entry, so the reminder is tied to that one number only.
        new ReminderTask(
                dialogListener.callerIdActivity,
                dialogListener.callerIdActivity.getPhone(0).number,
                millis,
                dialogListener.callerIdActivity.search)
                .execute();
                
        SnackbarHelper.showSnackbar(
                dialogListener.callerIdActivity,
                dialogListener.callerIdActivity.rootView,
                AppConfig.WeatherStringsProvider(dialogListener.callerIdActivity).reminderMessage);
    }

    /**
     * Cancelling creates no reminder and shows no message.
     */
    @Override
    public void onReminderCancelled() {
        // Empty implementation
    }
}
