package android.support.v4.media.session

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.monitor.CommonUtils
import app.request.PermissionHostFragment
import com.bumptech.glide.PermissionChecks
import java.util.Locale
import permissions.PermissionRequirements
import utils.MathUtils

/**
 * The app's permission helpers.
 */
object PermissionHelpers {

    /**
     * The callback of the permission request in progress; it is answered once and then cleared.
     */
    @JvmField
    var pendingPermissionCallback: ((Boolean) -> Unit)? = null

    /** Whether every permission of the call announcer is granted. */
    @JvmStatic
    fun hasCallAnnouncerPermissions(context: Context): Boolean = PermissionRequirements.Permissions.all { PermissionChecks.isGranted(context, it) }

    /** Whether the app has notification access. */
    @JvmStatic
    fun hasNotificationAccess(context: Context): Boolean = MathUtils.hasNotificationAccess(context)

    /**
     * Asks for [permissions] and tells [callback] whether all of them were granted. The request
     * runs in an invisible PermissionHostFragment; the screen orientation is held until the
     * answer, so a rotation cannot lose it.
     */
    @JvmStatic
    fun requestPermissions(activity: FragmentActivity, permissions: List<String>, callback: ((Boolean) -> Unit)?) {
        pendingPermissionCallback = callback
        // 14 is SCREEN_ORIENTATION_LOCKED.
        activity.requestedOrientation = 14
        val fragment = PermissionHostFragment()
        fragment.arguments = CommonUtils.bundleOf(Pair("perm_const_1", permissions.toTypedArray()))
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, "InvisiblePermissionFragment")
            .commitAllowingStateLoss()
    }

    /** The drawable [resId] of the context's theme. */
    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    /**
     * The locale of a stored name such as "en_US": language, country and variant split at the
     * underscores. A name without an underscore, or with more than three parts, is used whole.
     */
    @JvmStatic
    fun toLocale(locale: String): Locale {
        var result = Locale(locale)
        if (locale.contains("_")) {
            val split = locale.split("_")
            when (split.size) {
                1 -> result = Locale(split[0])
                2 -> result = Locale(split[0], split[1])
                3 -> result = Locale(split[0], split[1], split[2])
            }
        }
        return result
    }

    /** Opens the notification-access settings and reports whether access is held on return. */
    @JvmStatic
    fun requestNotificationAccess(fragment: androidx.fragment.app.Fragment, callback: (Boolean) -> Unit) {
        val activity = fragment.requireActivity()
        var launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "notification_access_request",
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
        ) {
            launcher?.unregister()
            callback(hasNotificationAccess(activity))
        }
        launcher.launch(android.content.Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
    }

    /** Flash-mode summary: the phone modes (normal, vibrate, silent) flash is allowed in, joined by ", ". */
    @JvmStatic
    fun flashModeSummary(context: Context): String =
        modeSummary(context, "flash_switch_mode_normal", "flash_switch_mode_vibrate", "flash_switch_mode_silent")

    /** Announce-mode summary: the phone modes (normal, vibrate, silent) that are on, joined by ", ". */
    @JvmStatic
    fun announceModeSummary(context: Context): String =
        modeSummary(context, "voice_announce_normal", "voice_announce_vibrate", "voice_announce_silent")

    /** The names of the phone modes whose switch (under the given keys) is on, joined by ", ". */
    private fun modeSummary(context: Context, normalKey: String, vibrateKey: String, silentKey: String): String {
        val settings = app.data.SettingsStore.getInstance(context)
        val modes = ArrayList<String>()
        if (settings.getBoolean(normalKey)) modes.add(context.getString(com.ralnezo.calleridspeaker.R.string.normal))
        if (settings.getBoolean(vibrateKey)) modes.add(context.getString(com.ralnezo.calleridspeaker.R.string.vibrate))
        if (settings.getBoolean(silentKey)) modes.add(context.getString(com.ralnezo.calleridspeaker.R.string.silent))
        return modes.joinToString(", ")
    }
    /**
     * Whether a flash alert may blink now: the flash-alert switch is on, the battery is above the
     * stored flash_battery_level (at the limit counts as below), and flash is allowed in the
     * current ringer mode (normal, vibrate, silent); with disable_flash_when_screen_on, only while
     * every display is off.
     */
    @JvmStatic
    fun mayFlashNow(context: Context): Boolean {
        val settings = app.data.SettingsStore.getInstance(context)
        if (!settings.getBoolean("flash_alert_switch")) return false
        if (settings.getBoolean("disable_flash_when_screen_on") &&
            (context.getSystemService(Context.DISPLAY_SERVICE) as android.hardware.display.DisplayManager)
                .displays.any { it.state != android.view.Display.STATE_OFF }) return false
        // A null receiver reads the last sticky battery broadcast without registering anything.
        val battery = context.registerReceiver(null, android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED))
        val level = battery?.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1) ?: -1
        val percent = if (level != -1 && scale > 0) (level * 100f / scale).toInt() else 50
        if (percent <= settings.getInt("flash_battery_level")) return false
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
        return when (audioManager.ringerMode) {
            android.media.AudioManager.RINGER_MODE_NORMAL -> settings.getBoolean("flash_switch_mode_normal")
            android.media.AudioManager.RINGER_MODE_VIBRATE -> settings.getBoolean("flash_switch_mode_vibrate")
            android.media.AudioManager.RINGER_MODE_SILENT -> settings.getBoolean("flash_switch_mode_silent")
            else -> false
        }
    }

    /**
     * The name as it is spoken: trimmed, or null when nothing is left to say (no announcement).
     */
    @JvmStatic
    fun spokenName(name: String?): String? = name?.trim()?.takeIf { it.isNotEmpty() }
}
