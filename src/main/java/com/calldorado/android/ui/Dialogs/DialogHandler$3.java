/*
 * Turns the reminder option stored in DialogHandler.reminderChoice into an absolute time in
 * milliseconds for ReminderCallback.onReminderSet. The first three options add a fixed offset to
 * the current time. Any other non-negative choice opens a 24-hour TimePickerDialog, which is kept
 * in DialogHandler.timePickerDialog until a time is picked.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The reminder dialog's "set reminder" button: options 0-2 remind in 15, 30 or 60 minutes, option 3
 * asks for a time of day (today, or tomorrow once it has passed).
 */
public final class DialogHandler$3 implements View.OnClickListener {
    public final DialogHandler.ReminderCallback callback;
    public final Dialog dialog;

    public DialogHandler$3(DialogHandler.ReminderCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int choice = DialogHandler.reminderChoice;
        // With nothing selected yet, the tap is ignored and the dialog stays open.
        if (choice < 0) {
            return;
        }
        // The choice is used up before dismissing, so a reopened dialog starts with no selection.
        DialogHandler.reminderChoice = -1;
        dialog.dismiss();
        long now = System.currentTimeMillis();
        if (choice == 0) {
            // 60000 ms per minute. At now = 1,000,000 ms, option 0 gives 1,000,000 + 900,000 =
            // 1,900,000 ms.
            callback.onReminderSet(now + 15 * 60000L);
        } else if (choice == 1) {
            callback.onReminderSet(now + 30 * 60000L);
        } else if (choice == 2) {
            callback.onReminderSet(now + 60 * 60000L);
        } else {
            Calendar calendar = Calendar.getInstance();
            // The picker opens at the current hour and minute in 24-hour mode; the reminder dialog
            // is already dismissed at this point.
            DialogHandler.timePickerDialog = new TimePickerDialog(dialog.getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                    Calendar time = Calendar.getInstance();
                    time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    time.set(Calendar.MINUTE, minute);
                    time.set(Calendar.SECOND, 0);
                    // A time not later than now moves to the next day, so picking 08:00 at 09:30
                    // sets tomorrow 08:00. Picking the current minute normally rolls over too,
                    // because its seconds are zeroed.
                    if (time.getTimeInMillis() <= System.currentTimeMillis()) {
                        time.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    // Cleared before the callback runs, so the static no longer holds the finished
                    // picker.
                    DialogHandler.timePickerDialog = null;
                    callback.onReminderSet(time.getTimeInMillis());
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            DialogHandler.timePickerDialog.show();
        }
    }
}
