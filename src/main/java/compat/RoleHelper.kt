/*
 * Wraps the two RoleManager calls for the call-screening role. One builds the intent that asks the
 * user to grant the role; the other reports whether the app already holds it.
 */
package compat

import android.app.role.RoleManager
import android.content.Intent
import androidx.annotation.RequiresApi

/** The call-screening role calls of RoleManager (API 29). */
@RequiresApi(29)
object RoleHelper {
    @JvmStatic
    fun requestRoleIntent(roleManager: RoleManager): Intent =
        roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)

    @JvmStatic
    fun holdsRole(roleManager: RoleManager): Boolean =
        roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
}
