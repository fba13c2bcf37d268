/*
 * Opens the user's email app with a support address and subject already filled in. When
 * isPresetEmail is true, it also adds a body listing device, speech engine and flash state
 * details. If no app can take the intent, the error is logged and a toast is shown instead.
 */
package app.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.calldorado.AppPreferences
import app.util.Utility
import com.ralnezo.calleridspeaker.R

fun sendFeedbackEmail(context: Context, subject: String, isPresetEmail: Boolean) {
    val addresses = arrayOf("support@app.example")
    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
        // A mailto: URI with ACTION_SENDTO limits the offered apps to those that handle email.
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, addresses)
        putExtra(Intent.EXTRA_SUBJECT, subject)
        if (isPresetEmail) {
            val appPref = AppPreferences.getInstanceWithContext(context)
            val deleteEmailMessage =
                context.getString(R.string.email_delete_msg)
            // The two leading blank lines leave room for the user's own message above the
            // separator block.
            val emailText = buildString {
                appendLine()
                appendLine()
                appendLine("--------------------------------------------------")
                appendLine(deleteEmailMessage)
                appendLine("--------------------------------------------------")
                appendLine("Manufacturer - ${Build.MANUFACTURER}")
                appendLine("Model - ${Build.MODEL}")
                appendLine("Android & App Version - ${Build.VERSION.RELEASE} (v1.1.5)")
                appendLine("TTS - ${appPref.getString("tts_engine")}")
                appendLine("TTS Language - ${appPref.getString("tts_language")}")
                appendLine("Device Language - ${Utility.currentLocale(context).displayLanguage}")
                appendLine(
                    "Ringer Mode (Ann | Flash) - ${Utility.isVoiceAnnounceEnabled(context)} | ${
                        Utility.isFlashSwitchEnabled(
                            context
                        )
                    }"
                )
                appendLine("Flash Battery Below Limit - ${Utility.isBatteryBelowThreshold(context)}")
                appendLine("--------------------------------------------------")
                appendLine()
            }
            putExtra(Intent.EXTRA_TEXT, emailText)
        }
    }

    // startActivity throws ActivityNotFoundException when no app handles the intent, and catching
    // Exception covers that case.
    try {
        context.startActivity(emailIntent)
    } catch (e: Exception) {
        e.printStackTrace()
        Utility.showLongToast(context, "There is no email app installed.")
    }
}
