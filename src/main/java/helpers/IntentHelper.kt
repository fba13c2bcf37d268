package helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import app.data.SettingsStore
import com.ralnezo.calleridspeaker.R
import java.util.Locale

object IntentHelper {

    /**
     * Opens an e-mail app addressed to support with [subject]. With [isPresetEmail] the body
     * carries the device and TTS details below a divider, as the older feedback e-mail did.
     */
    @JvmStatic
    fun sendEmail(context: Context, subject: String, isPresetEmail: Boolean) {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            if (isPresetEmail) {
                val settings = SettingsStore.getInstance(context)
                val versionName = try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                } catch (e: Exception) {
                    ""
                }
                val emailText = buildString {
                    appendLine()
                    appendLine()
                    appendLine("--------------------------------------------------")
                    appendLine(context.getString(R.string.email_delete_msg))
                    appendLine("--------------------------------------------------")
                    appendLine("Manufacturer - ${Build.MANUFACTURER}")
                    appendLine("Model - ${Build.MODEL}")
                    appendLine("Android & App Version - ${Build.VERSION.RELEASE} (v$versionName)")
                    appendLine("TTS - ${settings.getString("tts_engine")}")
                    appendLine("TTS Language - ${settings.getString("tts_language")}")
                    appendLine("Device Language - ${Locale.getDefault().displayLanguage}")
                    appendLine("--------------------------------------------------")
                    appendLine()
                }
                putExtra(Intent.EXTRA_TEXT, emailText)
            }
        }
        // startActivity throws when no app can handle the intent; a toast reports it instead.
        try {
            context.startActivity(emailIntent)
        } catch (e: Exception) {
            Toast.makeText(context, "There is no email app installed.", Toast.LENGTH_LONG).show()
        }
    }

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
