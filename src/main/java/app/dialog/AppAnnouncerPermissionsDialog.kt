/*
 * Bottom sheet that shows whether contacts and notification access are granted and offers a button
 * to request each. refreshPermissionState runs on bind and again from the request callbacks,
 * updating the checkmarks and hiding the buttons for granted items. Once the app announcer
 * permission set is complete, it records true under an optional preference key from the arguments
 * and closes itself.
 */
package app.dialog

import android.support.v4.media.session.PermissionHelpers
import androidx.work.E_2
import app.permission.PermissionState
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogAppAnnouncerPermissionsBinding
import com.bumptech.glide.PermissionChecks

class AppAnnouncerPermissionsDialog : BaseBottomSheetDialog<DialogAppAnnouncerPermissionsBinding>(R.layout.dialog_app_announcer_permissions, 1) {
    /**
     * Preference key taken from the fragment arguments; when it is null, completing the
     * permissions only dismisses the dialog.
     */
    var prefKey: String? = null

    override fun bindViews(binding: DialogAppAnnouncerPermissionsBinding) {
        prefKey = arguments?.getString("const_pref_1")
        refreshPermissionState()
        binding.btnClose.setOnClickListener(AppPermissionClickListener(this, 0))
        binding.btnGivePermission.setOnClickListener(AppPermissionClickListener(this, 1))
        binding.btnNotificationAccess.setOnClickListener(AppPermissionClickListener(this, 2))
    }

    fun refreshPermissionState() {
        val contactsGranted = PermissionChecks.areAllGranted(this, "android.permission.READ_CONTACTS")
        binding.ctvContact.setChecked(contactsGranted)
        // 8 is View.GONE and 0 is View.VISIBLE.
        binding.btnGivePermission.visibility = if (contactsGranted) 8 else 0
        if (contactsGranted) {
            // With the button hidden, the section gets a 16dp bottom padding and a 48dp bottom
            // margin.
            binding.clPermission.setPadding(binding.clPermission.paddingLeft, binding.clPermission.paddingTop, binding.clPermission.paddingRight, E_2.dpToPx(16))
            E_2.setBottomMargin(binding.clPermission, E_2.dpToPx(48))
        }
        val notificationGranted = PermissionHelpers.hasNotificationAccess(requireContext())
        binding.ctvNotification.setChecked(notificationGranted)
        binding.btnNotificationAccess.visibility = if (notificationGranted) 8 else 0
        if (notificationGranted) {
            binding.clNotification.setPadding(binding.clNotification.paddingLeft, binding.clNotification.paddingTop, binding.clNotification.paddingRight, E_2.dpToPx(16))
        }
        if (PermissionState.hasAppAnnouncerPermissions(requireContext())) {
            prefKey?.let { prefs.put(true, it) }
            dismiss()
        }
    }
}
