/*
 * Saves the SMS and notification flash counts chosen in two number pickers when the dialog is
 * confirmed. The summary text is then refreshed from the activity. Each key gets its own
 * prepareEditor and saveChanges cycle through the activity's settings object.
 */
package app.settings.flash;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.setting.flashlight.FlashLightActivity;

public final class FlashCountDialogListener implements DialogInterface.OnClickListener {
    private final FlashLightActivity activity;
    private final NumberPicker smsPicker;
    private final NumberPicker notificationPicker;
    private final TextView summaryView;

    public FlashCountDialogListener(final FlashLightActivity activity, final NumberPicker smsPicker,
                             final NumberPicker notificationPicker, final TextView summaryView) {
        this.activity = activity;
        this.smsPicker = smsPicker;
        this.notificationPicker = notificationPicker;
        this.summaryView = summaryView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int countSMS = smsPicker.getValue();
        final int countNotification = notificationPicker.getValue();

        // The editor is prepared before each write; editor is used right after, so each put must
        // follow its own prepareEditor call.
        activity.settings.prepareEditor();
        activity.settings.editor.putInt("flash_count_sms", countSMS);
        activity.settings.saveChanges();
        activity.settings.prepareEditor();
        activity.settings.editor.putInt("flash_count_notification", countNotification);
        activity.settings.saveChanges();

        // Building the summary is left to the activity, and the text is based on the values just
        // saved.
        final CharSequence summary = activity.buildFlashCountText(countSMS, countNotification);
        summaryView.setText(summary);
    }
}
