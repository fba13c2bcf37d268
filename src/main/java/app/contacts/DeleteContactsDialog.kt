/*
 * Builds a confirmation dialog from contact ids kept in its arguments. Confirming removes those
 * rows from the customized contacts table on the database executor, off the main thread.
 */
package app.contacts

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.repository.ContactsRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.database.UserDatabase
import model.SelectableContact

/**
 * Asks before removing the customization of the given contacts, then deletes their rows on the
 * database executor. The live list updates itself from the table.
 */
class DeleteContactsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing array reads as empty, so confirming then deletes nothing.
        val ids = requireArguments().getIntArray(KEY_IDS) ?: IntArray(0)
        // The background job captures the application context rather than the fragment's, because
        // that job may still be running after the dialog is gone.
        val context = requireContext().applicationContext
        return MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.delete_customized_contacts_message)
            .setPositiveButton(R.string.delete_customized_contacts) { _, _ ->
                UserDatabase.executor.execute { ContactsRepository(context).dao.deleteByIds(ids.toList()) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val KEY_IDS = "contact_ids"

        fun newInstance(contacts: List<SelectableContact>) = DeleteContactsDialog().apply {
            // The ids go into the arguments bundle so they survive the dialog being recreated.
            // Each id is narrowed to Int to match the table's id column.
            arguments = Bundle().apply { putIntArray(KEY_IDS, contacts.map { it.id.toInt() }.toIntArray()) }
        }
    }
}
