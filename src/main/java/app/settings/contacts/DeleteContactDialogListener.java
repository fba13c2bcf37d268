/*
 * Removes a contact through the content provider when the delete dialog is confirmed, then reports
 * the outcome through q.c0. The number is passed as the sole selection argument with a null
 * selection, so the URI's provider decides how it is matched.
 */
package app.settings.contacts;

import android.content.DialogInterface;

import app.calldorado.database.ProviderContract;

import app.util.q;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;

public final class DeleteContactDialogListener implements DialogInterface.OnClickListener {
    private final ManageContactsActivity activity;
    private final String contactNumber;

    public DeleteContactDialogListener(final ManageContactsActivity activity, final String contactNumber) {
        this.activity = activity;
        this.contactNumber = contactNumber;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final int affected = activity.getContentResolver().delete(
                ProviderContract.UserColumns.CONTACT_NUMBER_URI,
                null,
                new String[]{contactNumber});

        // delete returns the number of rows removed; any count above zero is reported as success,
        // including several rows sharing one number.
        if (affected > 0) {
            q.c0(activity, activity.getString(R.string.toast_delete_user_success));
        } else {
            q.c0(activity, activity.getString(R.string.toast_delete_user_failed));
        }
    }
}
