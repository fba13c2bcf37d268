/*
 * Handles DownloadTtsLanguageDialog's two buttons. Action 0 dismisses the dialog. Any other action
 * calls E_2.installTtsData and sets pendingTtsInit, so the dialog's next onResume rebuilds its
 * engine.
 */
package app.dialog

import android.view.View
import androidx.work.E_2

class DownloadTtsClickListener(
    private val dialog: DownloadTtsLanguageDialog,
    private val action: Int,
) : View.OnClickListener {

    // region Events
    override fun onClick(view: View?) {
        when (action) {
            0 -> dialog.dismiss()

            else -> {
                E_2.installTtsData((dialog).requireContext())
                (dialog).pendingTtsInit = true
            }
        }
    }
    // endregion
}
