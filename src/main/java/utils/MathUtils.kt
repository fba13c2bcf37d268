package utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.data.SettingsStore
import java.util.Locale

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

    /** The digits of a number spoken one by one: "123" gives "1 2 3". */
    @JvmStatic
    fun speakDigits(number: String): String = number.toCharArray().joinToString(" ")

    /** The name with a leading "Mr"/"Dr" spoken as "Mister"/"Doctor"; null stays null. */
    @JvmStatic
    fun toSpeakableName(name: String?): String? {
        if (name == null || name.trim().length < 4) return name
        val firstThree = name.substring(0, 3).lowercase(Locale.ROOT)
        return when (firstThree) {
            "mr.", "mr " -> "Mister " + name.substring(3)
            "dr.", "dr " -> "Doctor " + name.substring(3)
            else -> name
        }
    }

    /** The pause between parts of an announcement: a comma for the Google and Samsung engines. */
    @JvmStatic
    fun getSeparator(context: Context): String {
        val engine = SettingsStore.getInstance(context).getString("tts_engine")
        return if (engine == "com.google.android.tts" || engine == "com.samsung.SMT") " , " else " "
    }

    /** Whether announcements are on in the current ringer mode (normal, vibrate, silent). */
    @JvmStatic
    fun isSpeechEnabled(context: Context): Boolean {
        val settings = SettingsStore.getInstance(context)
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> settings.getBoolean("voice_announce_normal")
            AudioManager.RINGER_MODE_VIBRATE -> settings.getBoolean("voice_announce_vibrate")
            AudioManager.RINGER_MODE_SILENT -> settings.getBoolean("voice_announce_silent")
            else -> false
        }
    }

    /** Whether no call is ringing or in progress, so a message may be spoken now. */
    @JvmStatic
    fun canAnnounceNow(context: Context): Boolean =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode == AudioManager.MODE_NORMAL

    /** The language of the announcements: the chosen TTS language, else the device's. */
    @JvmStatic
    fun getLocale(context: Context): Locale {
        val language = SettingsStore.getInstance(context).getString("tts_language")
        return if (language.isNotBlank()) android.support.v4.media.session.PermissionHelpers.toLocale(language)
        else context.resources.configuration.locales[0]
    }
}
