package utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Checks of the special accesses and permissions the announcers need.
 */
object MathUtils {

    /** Whether the app may draw over other apps (the caller-ID screens need it). */
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Whether the user gave this app notification access (read SMS and WhatsApp notifications). */
    @JvmStatic
    fun hasNotificationAccess(context: Context): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

    /**
     * Whether message announcements can work: notification access to read the messages and
     * READ_CONTACTS to name the sender.
     */
    @JvmStatic
    fun hasSmsPermission(context: Context): Boolean =
        hasNotificationAccess(context) &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED
}
