/*
 * Handles the three buttons of CustomNameDialog. A preview speaks the typed name through
 * TtsManager and a cancel closes the dialog. A save builds a CustomNamePojo from the dialog's
 * fields and inserts it through the repository on a background thread.
 */
package app.dialog

import android.view.View
import app.ads.TtsManager
import com.ralnezo.calleridspeaker.R
import java.util.concurrent.Executors

/**
 * [type] 0 speaks the entered name, 1 closes the dialog, any other value saves the entry.
 */
class CustomNameClickListener(val dialog: CustomNameDialog, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> TtsManager.getInstance(dialog.requireContext())
                .speak(dialog.etCustomName.text.toString())

            1 -> dialog.dismiss()

            else -> {
                // Saving with announcement turned on needs a non-blank name; the error goes on the
                // input layout and the dialog stays open.
                if (dialog.cbAnnounceCustomName.isChecked && dialog.etCustomName.text.isNullOrBlank()) {
                    dialog.etTilCustomName.error = dialog.getString(R.string.error_message)
                    return
                }
                val customNamePojo = CustomNamePojo(
                    dialog.numberList,
                    dialog.cbNotAnnounce.isChecked,
                    dialog.cbAnnounceCustomName.isChecked,
                    dialog.etCustomName.text.toString()
                )
                customNamePojo.contactIndex = dialog.contactIndex
                val repository = dialog.viewModel.value.repository
                val executor = Executors.newSingleThreadExecutor()
                executor.execute {
                    repository.insertCustomName(customNamePojo)
                }
                // shutdown lets the queued insert run and then frees the thread; the dismiss below
                // does not wait for the insert to finish.
                executor.shutdown()
                dialog.dismiss()
            }
        }
    }
}
