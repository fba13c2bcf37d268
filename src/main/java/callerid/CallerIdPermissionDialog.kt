package callerid

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralnezo.calleridspeaker.R
import utils.MathUtils

/**
 * Asks for the overlay permission the caller-ID screens need and opens its system settings page.
 * [callback], if set, is told true once the permission is found granted on return.
 */
class CallerIdPermissionDialog : DialogFragment() {

    var callback: ((Boolean) -> Unit)? = null

    private var settingsOpened = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.caller_id_permission_title)
            .setMessage(R.string.caller_id_permission_message)
            .setNegativeButton(R.string.home_later, null)
            .setPositiveButton(R.string.caller_id_permission_allow, null)
            .create().also { dialog ->
                // Set on show so the button does not close the dialog: it stays until the
                // permission is back.
                dialog.setOnShowListener {
                    dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
                        settingsOpened = true
                        startActivity(
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + requireContext().packageName)
                            )
                        )
                    }
                }
            }

    override fun onResume() {
        super.onResume()
        if (settingsOpened && MathUtils.canDrawOverlays(requireContext())) {
            callback?.invoke(true)
            dismiss()
        }
    }
}
