/*
 * Bottom sheet listing the phone, contacts, call log and call screening role status, with buttons
 * to request the permissions or the role. Rows that need a newer Android version are hidden on
 * older devices. refreshPermissionState runs on bind and after each request. When the call
 * announcer permissions are held, it turns the call announce switch on. It then closes, unless the
 * device runs Android 10 or later and the call screening role is still missing.
 */
package app.dialog

import android.os.Build
import android.support.v4.media.session.PermissionHelpers
import android.view.View
import androidx.work.E_2
import app.constants.CallPermissions
import app.monitor.CommonUtils
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogCallAnnouncerPermissionsBinding
import com.bumptech.glide.PermissionChecks

class CallAnnouncerPermissionsDialog : BaseBottomSheetDialog<DialogCallAnnouncerPermissionsBinding>(R.layout.dialog_call_announcer_permissions, 1) {

    override fun bindViews(binding: DialogCallAnnouncerPermissionsBinding) {
        refreshPermissionState()
        // Below Q the role never blocks dismissal, so the row is hidden entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            binding.clCallScreening.visibility = View.GONE
            binding.btnCallScreeningPermission.visibility = View.GONE
        }
        binding.groupCallLogPermission.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) View.VISIBLE else View.GONE
        binding.btnClose.setOnClickListener(CallPermissionClickListener(this, 0))
        binding.btnLater.setOnClickListener(CallPermissionClickListener(this, 1))
        binding.btnGivePermission.setOnClickListener(CallPermissionClickListener(this, 2))
        binding.btnCallScreeningPermission.setOnClickListener(CallPermissionClickListener(this, 3))
    }

    fun refreshPermissionState() {
        binding.ctvPhone.setChecked(PermissionChecks.areAllGranted(this, "android.permission.READ_PHONE_STATE"))
        binding.ctvContacts.setChecked(PermissionChecks.areAllGranted(this, "android.permission.READ_CONTACTS"))
        binding.ctvCallLog.setChecked(PermissionChecks.areAllGranted(this, "android.permission.READ_CALL_LOG"))
        val callScreeningPermission = CommonUtils.isRoleHeld(requireContext())
        // The request button is hidden and the spacing tightened only when every permission in
        // CallPermissions is granted.
        if (PermissionChecks.areAllGranted(this, *CallPermissions.permissions)) {
            binding.btnGivePermission.visibility = View.GONE
            binding.clPermission.setPadding(binding.clPermission.paddingLeft, binding.clPermission.paddingTop, binding.clPermission.paddingRight, E_2.dpToPx(16))
            E_2.setBottomMargin(binding.clPermission, E_2.dpToPx(48))
        }
        binding.ctvCallScreening.setChecked(callScreeningPermission)
        binding.btnCallScreeningPermission.visibility = if (!callScreeningPermission) View.VISIBLE else View.GONE
        // Later appears only while the role is missing, letting the user close a dialog that would
        // otherwise stay open waiting for it.
        binding.btnLater.visibility = if (!callScreeningPermission) View.VISIBLE else View.GONE
        binding.clCallScreening.setPadding(binding.clCallScreening.paddingLeft, binding.clCallScreening.paddingTop, binding.clCallScreening.paddingRight, E_2.dpToPx(16))
        if (PermissionHelpers.hasCallAnnouncerPermissions(requireContext())) {
            prefs.put(true, "call_announce_switch")
            // On Q and later with no role, the switch is still enabled, but the dialog stays open
            // so the role can be requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !callScreeningPermission) return
            dismiss()
        }
    }
}
