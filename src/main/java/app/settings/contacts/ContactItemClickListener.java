/*
 * Opens the activity's contact dialog in edit mode for the tapped row. The row's stored name and
 * number prefill the dialog.
 */
package app.settings.contacts;

import android.view.View;

import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;

public class ContactItemClickListener implements View.OnClickListener {
    private final ContactListAdapter.ContactViewHolder holder;
    private final String contactName;
    private final String contactNumber;

    public ContactItemClickListener(final ContactListAdapter adapter, final ContactListAdapter.ContactViewHolder holder,
                                    final String contactName, final String contactNumber) {
        this.holder = holder;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    @Override
    public void onClick(View view) {
        if (holder.selectionListener != null) {
            // Open edit window
            final ManageContactsActivity activity = ((ContactSelectionHandler) holder.selectionListener).activity;
            // 52 is the value SaveContactClickListener handles as updating an existing contact,
            // rather than inserting one (51).
            activity.showContactDialog(contactName, contactNumber, 52);
        }
    }
}
