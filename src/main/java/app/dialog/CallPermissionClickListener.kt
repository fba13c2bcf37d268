/*
 * Handles the call announcer dialog's buttons by action code: 0 and 1 dismiss, 2 requests the
 * CallPermissions set, and any other value requests the call screening role.
 */
package app.dialog

import android.support.v4.media.session.PermissionHelpers
import android.view.View
import android.widget.Toast
import app.constants.CallPermissions
import app.monitor.CommonUtils
import com.ralnezo.calleridspeaker.R

class CallPermissionClickListener(private val dialog: CallAnnouncerPermissionsDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> dialog.dismiss()
            1 -> dialog.dismiss()
            2 -> {
                // The spread copies the shared array, so the list passed on is separate from
                // CallPermissions.permissions.
                val permissions = arrayOf(*CallPermissions.permissions)
                PermissionHelpers.requestPermissions(
                    dialog.requireActivity(),
                    permissions.toList(),
                    { dialog.refreshPermissionState() }
                )
            }
            else -> CommonUtils.requestRole(
                dialog,
                { granted: Boolean ->
                    if (granted) {
                        // A granted role reruns the dialog refresh, which can close it; a refusal
                        // shows a long toast instead.
                        dialog.refreshPermissionState()
                    } else {
                        Toast.makeText(dialog.requireContext(), dialog.getString(R.string.accessibility_not_given), Toast.LENGTH_LONG).show()
                    }
                }
            )
        }
    }
}
