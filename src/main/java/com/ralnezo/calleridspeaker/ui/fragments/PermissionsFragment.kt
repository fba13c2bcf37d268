/*
 * Runs the permissions step of setup and picks the next screen. onViewCreated shows or hides two
 * groups by SDK level and hands both buttons to PermissionsClickListener. checkPermissions then
 * brings the stored feature switches in line with the permissions actually held, and navigates.
 * The multiple-permission launcher is a property so that it is registered before the fragment
 * starts.
 */
package com.ralnezo.calleridspeaker.ui.fragments

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.work.E_2
import ui.clicklisteners.PermissionsClickListener
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.AppLaunchActivity
import com.bumptech.glide.PermissionChecks
import com.google.android.material.button.MaterialButton
import app.data.SettingsStore
import app.dialog.CallbackDispatcher
import app.monitor.CommonUtils
import permissions.PermissionRequirements
import callerid.CalldoradoToggle
import utils.MathUtils

class PermissionsFragment : Fragment(R.layout.fragment_permissions) {

    val permissionsResultLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), CallbackDispatcher(this, 2)::onResult)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val marshmallowGroup = view.findViewById<Group>(R.id.marshmallow_group)!!
        val noSmsGroup = view.findViewById<Group>(R.id.no_sms_group)!!
        val skipButton = view.findViewById<MaterialButton>(R.id.not_now)!!
        val addNumbersButton = view.findViewById<MaterialButton>(R.id.next)!!
        // The comparison is an equality, so this group shows only on API 23 exactly. The
        // noSmsGroup below is different: it shows on every level from API 28 up.
        marshmallowGroup.visibility =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) View.VISIBLE else View.GONE
        noSmsGroup.visibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) View.VISIBLE else View.GONE
        skipButton.setOnClickListener(PermissionsClickListener(this, 0))
        addNumbersButton.setOnClickListener(PermissionsClickListener(this, 1))
    }

    /**
     * Most switches are only ever turned off here. The exception is call_announce_switch, which is
     * set to true or false depending on whether every permission in
     * PermissionRequirements.Permissions is granted. The branch order decides the next screen. On
     * API 29 and up, a missing default role wins over everything else. Otherwise, overlay
     * permission chooses between the TTS-or-home branch and the overlay screen.
     */
    fun checkPermissions() {
        val appPref = SettingsStore.getInstance(requireContext())
        val permissions = PermissionRequirements.Permissions
        appPref.put(PermissionChecks.areAllGranted(this, *permissions), "call_announce_switch")
        if (!PermissionChecks.areAllGranted(this, Manifest.permission.READ_CONTACTS)) {
            appPref.put(false, "sms_announce_switch")
            appPref.put(false, "cis_35")
        }
        if (!PermissionRequirements.hasFlashPermission(requireContext())) {
            appPref.put(false, "flash_alert_switch")
        }
        if (!PermissionChecks.areAllGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            appPref.put(false, "flash_alert_switch_call")
        }
        when {
            // For example, on API 28 this branch is skipped even when the role is not held, so the
            // overlay check decides.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && CommonUtils.isDefaultRoleHeld(requireContext()).not() -> {
                CommonUtils.navigateSafe(this, R.id.action_permissionsFragment_to_callScreeningFragment)
            }
            MathUtils.canDrawOverlays(requireContext()) -> {
                if (E_2.hasTtsEngine(requireContext())) {
                    CommonUtils.navigateSafe(this, R.id.action_permissionsFragment_to_ttsSettingFragment)
                    // The overlay preference is switched on only in this branch, after navigation
                    // is requested. The home branch leaves it unchanged.
                    CalldoradoToggle.setEnabled(requireContext(), true)
                } else (requireActivity() as AppLaunchActivity).openHome()
            }
            else -> CommonUtils.navigateSafe(this, R.id.action_permissionsFragment_to_overlayFragment)
        }
    }
}
