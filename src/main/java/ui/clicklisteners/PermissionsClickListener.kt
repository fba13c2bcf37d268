/*
 * On click, ACTION_PERMISSION_GRANT launches the fragment's permission request with
 * RequiredPermissions.permissions, and any other action code only runs the fragment's permission
 * check again.
 */
package ui.clicklisteners

import android.view.View
import app.permissions.RequiredPermissions
import com.ralnezo.calleridspeaker.ui.fragments.PermissionsFragment

class PermissionsClickListener(private val fragment: PermissionsFragment, private val action: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		when(action){
			ACTION_PERMISSION_GRANT -> fragment.permissionsResultLauncher.launch(RequiredPermissions.permissions)
			else -> fragment.checkPermissions()
		}
	}

	companion object{
		const val ACTION_PERMISSION_GRANT = 0
	}
}
