/*
 * Routes the app announcer dialog's button clicks by action code: 0 closes, 1 requests contacts
 * access, and any other value requests notification access.
 */
package app.dialog

import android.support.v4.media.session.PermissionHelpers
import android.view.View
import android.widget.Toast
import com.ralnezo.calleridspeaker.R

class AppPermissionClickListener(private val dialog: AppAnnouncerPermissionsDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> dialog.dismiss()
            // The callback reruns refreshPermissionState, which reads the granted state again
            // itself.
            1 -> PermissionHelpers.requestPermissions(
                dialog.requireActivity(),
                listOf("android.permission.READ_CONTACTS"),
                { dialog.refreshPermissionState() }
            )
            else -> PermissionHelpers.requestNotificationAccess(dialog) { granted: Boolean ->
                if (!granted) Toast.makeText(dialog.requireContext(), dialog.getString(R.string.accessibility_not_given), Toast.LENGTH_SHORT).show()
                else dialog.refreshPermissionState()
            }
        }
    }
}
