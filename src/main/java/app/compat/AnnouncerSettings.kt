package app.compat

import android.content.Context

/**
 * Plain holder fixed at construction; name and config may be null.
 */
class AnnouncerSettings(
    val context: Context,
    val name: String?,
    val config: OpenHelperCallback?,
    val enabled: Boolean,
    val repeat: Boolean
)
