/*
 * Validates the contact dialog and saves its switch states for one phone number through the
 * content provider. Each toggle is stored as a column via activity.boolToInt, together with the
 * custom name text. Mode 51 inserts a new row that also holds the name and number. Mode 52 updates
 * the rows matching the number. A failed check returns early and leaves the dialog open. Any other
 * mode writes nothing, but the dialog is still dismissed.
 */
package app.settings.contacts;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.calldorado.database.ProviderContract;

import app.util.q;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;

public final class SaveContactClickListener implements View.OnClickListener {
    private final ManageContactsActivity activity;
    private final SwitchCompat nameSwitch;
    private final EditText nameInput;
    private final SwitchCompat turnOffSwitch;
    private final SwitchCompat callAnnounceSwitch;
    private final SwitchCompat smsAnnounceSwitch;
    private final SwitchCompat callFlashSwitch;
    private final SwitchCompat smsFlashSwitch;
    /**
     * Expected to be 51 (insert) or 52 (update); see the branch in onClick.
     */
    private final int mode;
    private final String contactName;
    private final String contactNumber;
    private final AlertDialog dialog;

    public SaveContactClickListener(final ManageContactsActivity activity, final SwitchCompat nameSwitch, final EditText nameInput,
                             final SwitchCompat turnOffSwitch, final SwitchCompat callAnnounceSwitch,
                             final SwitchCompat smsAnnounceSwitch,
                             final SwitchCompat callFlashSwitch, final SwitchCompat smsFlashSwitch,
                             final int mode, final String contactName, final String contactNumber,
                             final AlertDialog dialog) {
        this.activity = activity;
        this.nameSwitch = nameSwitch;
        this.nameInput = nameInput;
        this.turnOffSwitch = turnOffSwitch;
        this.callAnnounceSwitch = callAnnounceSwitch;
        this.smsAnnounceSwitch = smsAnnounceSwitch;
        this.callFlashSwitch = callFlashSwitch;
        this.smsFlashSwitch = smsFlashSwitch;
        this.mode = mode;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // This is a View listener that dismisses the dialog itself, so returning here keeps the
        // dialog open with the error shown on the empty field.
        if (nameSwitch.isChecked() && TextUtils.isEmpty(nameInput.getText())) {
            nameInput.setError(activity.getString(R.string.manage_dialog_custom_name_empty_error_msg));
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("turn_off_all", activity.boolToInt(turnOffSwitch.isChecked()));
        values.put("switch_custom_name", activity.boolToInt(nameSwitch.isChecked()));
        // The custom name text is saved even when its switch is off, so a name typed earlier
        // survives turning the switch off.
        values.put("custom_name", nameInput.getText().toString());
        values.put("call_announce", activity.boolToInt(callAnnounceSwitch.isChecked()));
        values.put("sms_announce", activity.boolToInt(smsAnnounceSwitch.isChecked()));
        values.put("call_flash", activity.boolToInt(callFlashSwitch.isChecked()));
        values.put("sms_flash", activity.boolToInt(smsFlashSwitch.isChecked()));

        // 51: add a new contact, 52: edit an existing one
        if (mode == 51) {
            // Name and number are written only on insert; an update leaves them unchanged and uses
            // the number to find the row.
            values.put("contact_name", contactName);
            values.put("contact_number", contactNumber);
            final Uri insert = activity.getContentResolver().insert(ProviderContract.UserColumns.USERS_URI, values);

            // ContentResolver.insert yields null when the provider adds no row, which is reported
            // as a failure.
            if (insert == null) {
                q.c0(activity, activity.getString(R.string.toast_add_user_failed));
            } else {
                q.c0(activity, activity.getString(R.string.toast_add_user_success));
            }
        } else if (mode == 52) {
            // The selection is null and the number is the only argument, so matching is left to
            // the provider behind CONTACT_NUMBER_URI. A count of 0 means no row matched.
            final int update = activity.getContentResolver().update(
                    ProviderContract.UserColumns.CONTACT_NUMBER_URI,
                    values,
                    null,
                    new String[]{contactNumber});

            if (update == 0) {
                q.c0(activity, activity.getString(R.string.toast_update_user_failed));
            } else {
                q.c0(activity, activity.getString(R.string.toast_update_user_success));
            }
        }

        // Runs after both the success and the failure report, so the dialog closes whatever the
        // provider returned.
        dialog.dismiss();
    }
}
