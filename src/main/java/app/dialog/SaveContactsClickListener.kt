/*
 * For action 0, takes the checked contacts from AddContactsDialog and splits them by whether any
 * of their numbers is selected. Each non-empty group is written by a ContactWriteTask on its own
 * background thread, with mode 2 for contacts that have a selected number and mode 1 for the rest.
 * The listener then turns on selectionMode in the host activity, which must be a
 * CustomizeContactsActivity, and dismisses. Any other action only dismisses.
 */
package app.dialog

import android.view.View
import app.task.ContactWriteTask
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import java.util.concurrent.Executors

class SaveContactsClickListener(
    private val fragment: AddContactsDialog,
    private val action: Int,
) : View.OnClickListener {

    // region Events
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val selected = (fragment).contacts.filter { contact -> contact.checked }

                // Every checked contact falls into exactly one of the two groups.
                val contactsWithSelectedNumber = selected.filter { contact ->
                    contact.numbers.any { n -> n.selected }
                }

                val contactsWithNoSelectedNumber =
                    selected.filterNot { contact -> contact.numbers.any { n -> n.selected } }

                (fragment).viewModel.repository
                    .apply {
                        if (contactsWithSelectedNumber.isNotEmpty()) {
                            // shutdown lets the one submitted task finish and then ends the
                            // thread. The two groups run on separate threads, with no order
                            // between them.
                            val executor = Executors.newSingleThreadExecutor()
                            executor
                                .execute(
                                    ContactWriteTask(
                                        contactsWithSelectedNumber, this@apply,
                                        2,
                                    ),
                                )
                            executor.shutdown()
                        }
                    }

                (fragment).viewModel.repository
                    .apply {
                        if (contactsWithNoSelectedNumber.isNotEmpty()) {
                            val executor = Executors.newSingleThreadExecutor()
                            executor
                                .execute(
                                    ContactWriteTask(
                                        contactsWithNoSelectedNumber, this@apply,
                                        1,
                                    ),
                                )
                            executor.shutdown()
                        }
                    }

                ((fragment).requireActivity() as CustomizeContactsActivity).selectionMode = true

                (fragment).dismiss()
            }

            else -> (fragment).dismiss()
        }
    }
    // endregion
}
