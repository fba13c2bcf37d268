/*
 * Carries the ManageContactsActivity that the row click and delete listeners reach by casting the
 * adapter's selection listener to this type.
 */
package app.settings.contacts;

import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;

public class ContactSelectionHandler implements ContactListAdapter.ContactSelectionListener {
    public final ManageContactsActivity activity;

    public ContactSelectionHandler(final ManageContactsActivity activity){
        this.activity = activity;
    }
}
