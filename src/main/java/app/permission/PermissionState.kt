package app.permission

import android.Manifest
import android.content.Context
import android.support.v4.media.session.PermissionHelpers
import com.bumptech.glide.PermissionChecks

/** Permission checks shared by the announcer screens. */
object PermissionState {
    /** The SMS and WhatsApp announcers need the contacts permission and notification access. */
    @JvmStatic
    fun hasAppAnnouncerPermissions(context: Context): Boolean =
        PermissionChecks.isGranted(context, Manifest.permission.READ_CONTACTS) && PermissionHelpers.hasNotificationAccess(context)
}
