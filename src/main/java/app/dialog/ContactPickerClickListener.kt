package app.dialog

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.CustomizeContactsViewModel
import java.util.concurrent.Executors

/**
 * [type] 0 stores the selected contacts and closes the dialog, any other value only closes it.
 */
class ContactPickerClickListener(val dialog: ContactPickerDialog, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val viewModel = dialog.viewModel.value
                // The IDs are copied into a list before the background task gets them.
                val ids = dialog.selectedContactsIDs.toList()
                val repository = viewModel.repository
                // A new single-thread executor runs each update off the main thread; the dialog
                // does not wait for it.
                Executors.newSingleThreadExecutor().execute {
                    repository.updateEntitiesContactId(ids)
                }
                // The flag is posted on the activity-scoped model, not this dialog's own, so the
                // screen behind can observe it.
                ViewModelProvider(dialog.requireActivity())[CustomizeContactsViewModel::class.java].listLiveData.let {
                    // Posting the current list again makes the activity's observer reload it.
                    it.postValue(it.value)
                }
                dialog.dismiss()
            }

            else -> dialog.dismiss()
        }
    }
}
