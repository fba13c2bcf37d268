package helpers

import android.content.Context
import android.content.Intent
import app.data.SettingsStore
import com.ralnezo.calleridspeaker.R

object IntentHelper {

    /**
     * The name of the stored flash pattern: one of the four presets, else "custom".
     */
    @JvmStatic
    fun getFlashPatternText(context: Context): String {
        val settings = SettingsStore.getInstance(context)
        val onTime = settings.getInt("flash_on_time")
        val offTime = settings.getInt("flash_off_time")
        return context.getString(when {
            onTime == 300 && offTime == 300 -> R.string.flash_pattern_rhythm
            onTime == 60 && offTime == 400 -> R.string.flash_pattern_flashy
            onTime == 400 && offTime == 100 -> R.string.flash_pattern_pop_pop
            onTime == 150 && offTime == 150 -> R.string.flash_pattern_rapid
            else -> R.string.flash_pattern_custom
        })
    }

    /**
     * Opens the notification access settings; [callback] is told on return whether the app now
     * has notification access.
     */
    @JvmStatic
    fun requestPermission(activity: androidx.activity.ComponentActivity, callback: (Boolean) -> Unit) {
        var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "notification_access",
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
        ) {
            launcher?.unregister()
            callback(utils.MathUtils.hasNotificationAccess(activity))
        }
        launcher.launch(Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }
}
