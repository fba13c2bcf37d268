package permission

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralnezo.calleridspeaker.R

/**
 * Asks for Do Not Disturb (notification policy) access. "Go" hands the settings Intent to
 * [listener], which starts it.
 */
class PolicyDialog : DialogFragment() {

    var listener: ((Intent) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.policy_dialog_msg)
            .setPositiveButton(R.string.policy_dialog_go) { _, _ ->
                listener?.invoke(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
