package app.permission

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.session.PermissionHelpers
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import app.dialog.CallbackDispatcher
import app.torch.camera.DependencyFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralnezo.calleridspeaker.R

/**
 * Explains why the permissions in the "perm_const_1" argument are needed once the system will no
 * longer ask for them, and opens the app's settings page to grant them. Closing it tells the
 * pending permission callback of PermissionHelpers whether they were [granted].
 */
class PermissionRationaleDialog : DialogFragment() {

    val permissions: Array<String>
        get() = requireArguments().getStringArray("perm_const_1")!!

    /** Set once every permission was found granted on return from the settings page. */
    var granted = false

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(this, 5)::onResult)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rationales = DependencyFactory(this, 5).invoke() as Map<String, String>
        // Permissions of one area share a text, which is shown once.
        val message = permissions.mapNotNull { rationales[it] }.distinct().joinToString("\n\n")
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.permission_rationale_title)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.permission_rationale_open_settings, null)
            .create().also { dialog ->
                // Set on show so the button does not close the dialog: it stays until the
                // permissions are back or the user cancels.
                dialog.setOnShowListener {
                    dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
                        settingsLauncher.launch(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + requireContext().packageName)
                            )
                        )
                    }
                }
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The pending callback runs once and is then cleared. Orientation 2 is
        // SCREEN_ORIENTATION_USER, as after any other answer.
        val callback = PermissionHelpers.pendingPermissionCallback
        PermissionHelpers.pendingPermissionCallback = null
        callback?.invoke(granted)
        activity?.requestedOrientation = 2
    }
}
