package app.constants

import android.Manifest

/** The runtime permissions the call announcer needs. */
object CallPermissions {
    @JvmField
    val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_CALL_LOG
    )
}
