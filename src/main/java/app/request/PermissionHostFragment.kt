package app.request

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.dialog.CallbackDispatcher

/**
 * A view-less fragment that asks for the runtime permissions in its "perm_const_1" argument. The
 * answer goes to CallbackDispatcher, which tells the pending callback of PermissionHelpers or, when a permission
 * can only be granted in the system settings any more, opens PermissionRationaleDialog.
 */
class PermissionHostFragment : Fragment() {

    val permissions: Array<String>
        get() = requireArguments().getStringArray("perm_const_1")!!

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), CallbackDispatcher(this, 3)::onResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, so a recreated fragment does not ask again.
        if (savedInstanceState == null) {
            permissionLauncher.launch(permissions)
        }
    }
}
