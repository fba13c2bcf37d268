package announce

import ads.AdLoader
import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.PermissionHelpers
import android.telephony.PhoneNumberUtils
import androidx.work.E_2
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import app.alert.Repeat as RetryPolicy
import app.audio.AudioFocusManager
import app.audio.LazyViewModelFactory as VolumeLevel
import app.data.SettingsStore
import app.settings.notification.SelectedAppStore
import app.text.StringUtils
import com.ralnezo.calleridspeaker.R
import common.ContactRepository
import flash.FlashAlert
import strings.TextJoiner
import tts.AnnouncementRequest
import utils.MathUtils
import java.util.Locale

/**
 * Runnable for an incoming call or notification, chosen by kind: 0 a WhatsApp call ([sender] is
 * the notification title), 1 a phone call ([sender] is the number), 2 a notification of another
 * app ([sender] is its package), which blinks the flash when that app is selected.
 */
class DelayedAnnouncementTask(val context: Context, val sender: String, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> announceWhatsAppCall()
            1 -> announcePhoneCall()
            else -> flashAppNotification()
        }
    }

    /**
     * The caller's contact name (its custom name on the customize-contacts screen), or for a number
     * not in the contacts the unknown-number rule, with the texts before and after, spoken after
     * the initial delay, repeated, gated by the call switch, Do-Not-Disturb and the ringer mode.
     */
    private fun announcePhoneCall() {
        val settings = SettingsStore.getInstance(context)
        if (!settings.getBoolean("call_announce_switch") || AdLoader.isSuppressed(context, "cis_pref_62") ||
            !MathUtils.isSpeechEnabled(context)
        ) return

        val contactMatch = ContactRepository.findContact(context, sender)
        val resolvedName: String
        if (contactMatch == null) {
            if (!settings.getBoolean("call_announce_unknown_number_switch")) return
            resolvedName = if (settings.getBoolean("call_speak_number_of_unknown_number_switch")) {
                MathUtils.speakDigits(PhoneNumberUtils.stripSeparators(sender))
            } else {
                settings.getString("call_name_for_unknown_number")
            }
        } else {
            val contactDetails = E_2.findContactByNumbers(context, contactMatch.phoneNumbers)
            if (contactDetails != null && contactDetails.muted) return
            val displayName = if (contactDetails != null && contactDetails.useCustomName) contactDetails.customName else contactMatch.name
            resolvedName = PermissionHelpers.spokenName(MathUtils.toSpeakableName(displayName)) ?: return
        }

        val separator = MathUtils.getSeparator(context)
        val announcementText = if (settings.getBoolean("call_speak_name_only")) {
            resolvedName
        } else {
            var beforeText = settings.getString("call_text_before")
            if (!StringUtils.isBlankText(beforeText)) beforeText = "$beforeText$separator"
            var afterText = settings.getString("call_text_after")
            if (!StringUtils.isBlankText(afterText)) afterText = "$separator${afterText.lowercase(Locale.ROOT)}"
            TextJoiner.join(beforeText, resolvedName, afterText)
        }

        // The ring stream is turned down while the name is spoken when call_reduce_ring_volume is on.
        val volumes = ArrayList<VolumeLevel>()
        if (settings.getBoolean("call_reduce_ring_volume")) volumes.add(VolumeLevel(AudioManager.STREAM_RING, 40))
        volumes.add(AudioFocusManager.getInstance(context)!!.getVolumeFor("voice_call_announce_volume"))
        val request = AnnouncementRequest(
            announcementText,
            settings.getInt("call_initial_delay").toLong() * 1_000,
            RetryPolicy(settings.getInt("call_announce_repeat_times"), settings.getInt("call_delay_between").toLong() * 1_000),
            volumes
        )
        WorkManager.getInstance(context).enqueueUniqueWork(
            "com.ralnezo.TTSWorker",
            ExistingWorkPolicy.REPLACE,
            ContactRepository.toInputData(request)
        )
    }

    /**
     * The WhatsApp caller as the title names it: a contact (by number or name, custom name first),
     * else a number follows the WhatsApp unknown-number rule (cis_36 on, cis_40 digits, else cis_41).
     * VoiceAnnouncer decides whether it is spoken.
     */
    private fun announceWhatsAppCall() {
        val trimmedSender = StringUtils.trimText(sender).toString()
        if (StringUtils.isBlankText(trimmedSender)) return
        val contactMatch = ContactRepository.findContact(context, trimmedSender)
            ?: ContactRepository.findByName(context, trimmedSender)
        val resolvedName: String
        if (contactMatch != null) {
            val contactDetails = E_2.findContactByNumbers(context, contactMatch.phoneNumbers)
            if (contactDetails != null && contactDetails.muted) return
            val displayName = if (contactDetails != null && contactDetails.useCustomName) contactDetails.customName else contactMatch.name
            resolvedName = PermissionHelpers.spokenName(MathUtils.toSpeakableName(displayName)) ?: return
        } else if (trimmedSender.any { Character.isDigit(it) }) {
            val prefs = SettingsStore.getInstance(context)
            if (!prefs.getBoolean("cis_36")) return
            resolvedName = if (prefs.getBoolean("cis_40")) {
                MathUtils.speakDigits(PhoneNumberUtils.stripSeparators(trimmedSender))
            } else {
                MathUtils.toSpeakableName(prefs.getString("cis_41")) ?: return
            }
        } else {
            resolvedName = PermissionHelpers.spokenName(MathUtils.toSpeakableName(trimmedSender)) ?: return
        }
        VoiceAnnouncer.announceIfAudible(context, context.getString(R.string.whatsapp_call_announcement, resolvedName))
    }

    /** Blinks the flash for a notification of an app chosen on the notification-apps screen. */
    private fun flashAppNotification() {
        val settings = SettingsStore.getInstance(context)
        if (settings.getBoolean("flash_notification_app_switch") &&
            SelectedAppStore.getInstance(context).prefs.getBoolean(sender, false) &&
            PermissionHelpers.mayFlashNow(context)
        ) {
            FlashAlert.blink(settings.getInt("flash_count_notification"), context)
        }
    }
}
