/*
 * Asks the user to confirm removing one contact row, with the name and number on separate lines of
 * the message. Confirming hands the number to DeleteContactDialogListener, which performs the
 * delete. Cancel passes a null listener, so that button only closes the dialog.
 */
package app.settings.contacts;

import android.view.View;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ContactDeleteClickListener implements View.OnClickListener {
    private final ContactListAdapter.ContactViewHolder holder;
    private final String contactName;
    private final String contactNumber;

    public ContactDeleteClickListener(final ContactListAdapter adapter, final ContactListAdapter.ContactViewHolder holder,
                                      final String contactName, final String contactNumber) {
        this.holder = holder;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens for a holder built without a selection listener. When one is present, it
        // must be a ContactSelectionHandler, or the cast on the next line throws.
        if (holder.selectionListener != null) {
            // Show delete confirmation for selected user
            final ManageContactsActivity activity = ((ContactSelectionHandler) holder.selectionListener).activity;
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.dialog_delete_contact_title)
                    .setMessage(contactName + "\n" + contactNumber)
                    .setPositiveButton(R.string.delete, new DeleteContactDialogListener(activity, contactNumber))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
