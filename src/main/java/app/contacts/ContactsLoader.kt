/*
 * Reloads the contacts through the activity's view model and pushes the new list to the activity
 * and its adapter. The previous activity.contacts is captured before it is overwritten, so new
 * contacts are found by comparing against what was shown before.
 */
package app.contacts

import app.ads.EmptyStateObserver
import app.dialog.TypeSelectionDialog
import com.ralnezo.calleridspeaker.databinding.ActivityCustomizeContactBinding
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import androidx.work.E_2

class ContactsLoader(private val activity: CustomizeContactsActivity, private val contacts: List<String>, private val binding: ActivityCustomizeContactBinding) {

    suspend fun load() {
        val contactsList = activity.viewModel.refreshContacts(contacts)
        val oldContactsList = activity.contacts.toSet()

        // With old [A, B] and refreshed [A, B, C], newContacts is [C].
        val newContacts = contactsList.filter { it !in oldContactsList }

        if (activity.selectionMode){
            if (newContacts.size == 1){
                showDialogInActivity(TypeSelectionDialog.newInstance(newContacts[0]), activity)
            }
            // Selection mode ends after one load, even when zero or several contacts are new and
            // so no dialog was shown.
            activity.selectionMode = false
        }

        activity.contacts = contactsList

        activity.dbContactsAdapter.apply {
            differ.submitList(contactsList)
            // A full refresh also rebinds rows whose contents changed but kept the same list
            // position.
            notifyDataSetChanged()
        }

        E_2.setGone(binding.progressBarDbList)
        activity.dbContactsAdapter.run {
            registerAdapterDataObserver(EmptyStateObserver(binding.rvCustomizeContact, binding.llNoContactFound))
        }
    }

}
