/*
 * Holds one app's name, optional package, icon and selection flag.
 */
package app.ads

import android.graphics.drawable.Drawable

internal data class AppInfo(
    val appName: String,
    val appPackage: String?,
    val appIcon: Drawable,
    var isSelected: Boolean
)
