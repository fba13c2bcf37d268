/*
 * Turns the sender of an incoming call, SMS or other notification into a spoken sentence and
 * queues it for text-to-speech. run picks the path from kind. Each path first resolves the sender.
 * A known contact can be muted or given a custom name by its stored details. An unknown sender
 * becomes spoken digits or a configured name, or gets no announcement, depending on preferences.
 * The SMS and notification paths build an AnnouncementRequest and enqueue it under a shared unique
 * work name themselves. The call path hands its text to VoiceAnnouncer.announceIfAudible, which
 * adds the ringer-mode checks.
 */
package announce

import ads.AdLoader
import android.content.Context
import android.support.v4.media.session.PermissionHelpers
import android.telephony.PhoneNumberUtils
import androidx.work.E_2
import app.audio.AudioFocusManager
import app.data.SettingsStore
import app.text.StringUtils
import common.ContactRepository
import utils.MathUtils
import strings.TextJoiner
import tts.AnnouncementRequest
import app.alert.Repeat as RetryPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.ralnezo.calleridspeaker.R
import java.util.Locale
import java.util.regex.Pattern

/**
 * Runs on whatever thread it is submitted to. It performs at most one announcement and keeps no
 * state between runs.
 */
class SpeechTask : Runnable {

    val context: Context
    val sender: String
    /**
     * Optional body text. For calls it is cleaned and placed into the call sentence; for SMS and
     * notifications it is read out only when the matching preference is on.
     */
    val text: String?
    val kind: Int

    constructor(kind: Int, context: Context, sender: String, text: String?) {
        this.kind = kind
        this.context = context
        this.sender = sender
        this.text = text
    }

    /**
     * Fixes kind at 0, so a task built this way always takes the call path.
     */
    constructor(context: Context, sender: String, text: String?) {
        this.kind = 0
        this.context = context
        this.sender = sender
        this.text = text
    }

    override fun run() {
        // Only 0 and 1 are matched, so any other kind, including negative values, is treated as a
        // notification.
        when (kind) {
            0 -> announceIncomingCall()
            1 -> announceIncomingSms()
            else -> announceIncomingNotification()
        }
    }

    private fun announceIncomingNotification() {
        // A sender that is blank after trimming skips the whole block, and nothing is announced.
        var trimmedSender = StringUtils.trimText(sender).toString()
        if (!StringUtils.isBlankText(trimmedSender)) {
            // WhatsApp titles a saved contact by name, so the name is looked up too.
            val contactMatch = ContactRepository.findContact(context, trimmedSender)
                ?: ContactRepository.findByName(context, trimmedSender)

            // The title is looked up first as a number and then as a name. Only when both lookups
            // fail is the sender treated as unknown.
            if (contactMatch == null) {
                val cleaned = PhoneNumberUtils.stripSeparators(trimmedSender)
                val prefs = SettingsStore.getInstance(context)
                val resolvedNumber: String?
                if (!prefs.getBoolean("cis_36")) {
                    resolvedNumber = null
                } else if (prefs.getBoolean("cis_40")) {
                    resolvedNumber = MathUtils.speakDigits(cleaned)
                } else {
                    resolvedNumber = MathUtils.toSpeakableName(prefs.getString("cis_41"))
                }
                // A null from either MathUtils call also ends here without announcing.
                if (resolvedNumber == null) return
                // Put the spoken number in place of the digits of the sender
                val firstDigit = trimmedSender.indexOfFirst { Character.isDigit(it) }
                // Example: for the title "+1 555-0100", firstDigit is 1 and lastDigit is 10. The
                // range 1..10 is replaced by the spoken form, and only the leading "+" is kept.
                val lastDigit = trimmedSender.indexOfLast { Character.isDigit(it) }
                // A title without digits keeps its text unchanged and is still announced.
                if (firstDigit != -1 && lastDigit != -1) {
                    trimmedSender = trimmedSender.replaceRange(firstDigit, lastDigit + 1, resolvedNumber)
                }
            } else {
                // Per-contact settings are matched by any of the contact's numbers. A null result
                // means there are none, and the title is used as shown.
                val contactDetails = E_2.findContactByNumbers(context, contactMatch.phoneNumbers)
                if (contactDetails != null) {
                    if (contactDetails.muted) return
                    if (contactDetails.useCustomName) {
                        // Only the part of the title equal to the contact's name is swapped, so
                        // other words in the title stay.
                        trimmedSender = StringUtils.replaceText(trimmedSender, contactMatch.name, contactDetails.customName)
                    }
                }
            }

            val settingsInstance = SettingsStore.getInstance(context)
            val separator = MathUtils.getSeparator(context)
            val prefix = context.getString(R.string.whatsapp_message_from)
            val messageLabel = context.getString(R.string.announce_message_label)
            // Gives the prefix, the separator and then the speakable sender, e.g. prefix P,
            // separator S and name N give "P S N".
            val spokenSender = TextJoiner.join(prefix, separator, MathUtils.toSpeakableName(trimmedSender))
            // The body is added after the label only when cis_42 is on and the text is non-null
            // and not blank. Otherwise only the sender is spoken.
            val announcementText = if (settingsInstance.getBoolean("cis_42") && text != null && !StringUtils.isBlankText(text)) {
                "$spokenSender$separator$messageLabel$separator$text"
            } else {
                spokenSender
            }

            val settings = SettingsStore.getInstance(context)
            // All five checks must pass. If any fails, the sentence is built but never queued.
            if (settings.getBoolean("cis_35") && settings.getBoolean("cis_pref_72") && !AdLoader.isSuppressed(context, "cis_pref_65") &&
                MathUtils.isSpeechEnabled(context) && MathUtils.canAnnounceNow(context)
            ) {
                val settingsStore = SettingsStore.getInstance(context)
                val focusVolume = AudioFocusManager.getInstance(context)!!.getVolumeFor("cis_pref_60")
                // The initial delay is fixed at 1000 ms. The repeat count is read from cis_39, and
                // cis_38 is read in seconds, so 3 becomes a 3000 ms gap.
                val request = AnnouncementRequest(
                    announcementText,
                    1_000,
                    RetryPolicy(settingsStore.getInt("cis_39"), settingsStore.getInt("cis_38").toLong() * 1_000),
                    listOf(focusVolume)
                )
                // REPLACE cancels any pending or running work with the same unique name, so the
                // newest announcement wins. The call and SMS paths use this same name.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "com.ralnezo.TTSWorker",
                    ExistingWorkPolicy.REPLACE,
                    ContactRepository.toInputData(request)
                )
            }
        }
    }

    private fun announceIncomingSms() {
        val trimmedSender = StringUtils.trimText(sender).toString()
        val messageBody = text
        // A blank sender stops here before any lookup.
        if (StringUtils.isBlankText(trimmedSender)) return

        val prefs = SettingsStore.getInstance(context)
        // SMS senders are matched by name only, not as a number.
        val contactMatch = ContactRepository.findByName(context, trimmedSender)
        val displayName: String?
        val resolvedName: String?

        if (contactMatch != null) {
            val matchedContact = E_2.findContactByNumbers(context, contactMatch.phoneNumbers)
            displayName = if (matchedContact != null) {
                if (matchedContact.muted) return
                // A muted contact returns before anything is built. Without a custom name, the raw
                // trimmed sender is spoken rather than the contact's stored name.
                if (matchedContact.useCustomName) matchedContact.customName else trimmedSender
            } else {
                trimmedSender
            }
            resolvedName = PermissionHelpers.spokenName(MathUtils.toSpeakableName(displayName))
        } else {
            // Unknown senders are announced only when this switch is on.
            if (!prefs.getBoolean("sms_announce_unknown_number_switch")) return
            resolvedName = if (prefs.getBoolean("sms_speak_number_of_unknown_number_switch")) {
                // The digits are taken from the original sender, not from the trimmed copy.
                MathUtils.speakDigits(sender)
            } else {
                prefs.getString("sms_name_for_unknown_number")
            }
        }

        val settingsInstance = SettingsStore.getInstance(context)
        val separator = MathUtils.getSeparator(context)
        var beforeText = settingsInstance.getString("sms_text_before")
        if (!StringUtils.isBlankText(beforeText)) {
            // A non-blank prefix gets the separator after it. A blank one is passed to the joiner
            // unchanged.
            beforeText = "$beforeText$separator"
        }
        var afterText = settingsInstance.getString("sms_text_after")
        if (!StringUtils.isBlankText(afterText)) {
            // A non-blank suffix gets the separator before it and is lowercased with Locale.ROOT.
            // For example, "Home" becomes "S home" for separator S.
            afterText = "$separator${afterText.lowercase(Locale.ROOT)}"
        }
        // The label is fetched in the announcement locale, which may differ from the device's UI
        // locale.
        val messageLabel = E_2.getStringInLocale(context, R.string.announce_message_label, MathUtils.getLocale(context))

        // With speak-name-only on, the prefix and suffix are dropped and only the resolved name is
        // used.
        var announcementText = if (!settingsInstance.getBoolean("sms_speak_name_only")) {
            TextJoiner.join(beforeText, resolvedName, afterText)
        } else {
            resolvedName
        }

        // The body is appended only when reading content is enabled and the body is not blank. A
        // null body counts as blank here only if isBlankText treats it so.
        if (settingsInstance.getBoolean("sms_read_content") && !StringUtils.isBlankText(messageBody)) {
            announcementText = "$announcementText$separator$messageLabel$separator$messageBody"
        }

        val settings = SettingsStore.getInstance(context)
        // The global switch, the suppression check and speech availability are checked first.
        // canAnnounceNow is evaluated only if they all pass.
        if (settings.getBoolean("sms_announce_switch") && !AdLoader.isSuppressed(context, "cis_pref_63") && MathUtils.isSpeechEnabled(context)) {
            if (MathUtils.canAnnounceNow(context)) {
                val settingsStore = SettingsStore.getInstance(context)
                val focusVolume = AudioFocusManager.getInstance(context)!!.getVolumeFor("voice_sms_announce_volume")
                // The initial delay and the gap between repeats are stored in seconds and
                // converted to milliseconds. For example, an sms_initial_delay of 2 gives 2000 ms.
                val request = AnnouncementRequest(
                    announcementText,
                    settingsStore.getInt("sms_initial_delay").toLong() * 1_000,
                    RetryPolicy(settingsStore.getInt("sms_announce_repeat_times"), settingsStore.getInt("sms_delay_between").toLong() * 1_000),
                    listOf(focusVolume)
                )
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "com.ralnezo.TTSWorker",
                    ExistingWorkPolicy.REPLACE,
                    ContactRepository.toInputData(request)
                )
            }
        }
    }

    private fun announceIncomingCall() {
        // Calls are matched by number only. A miss takes the unknown-caller branch.
        val contactMatch = ContactRepository.findContact(context, sender)
        val resolvedNumber: String?

        if (contactMatch == null) {
            var result: String?
            val cleaned = PhoneNumberUtils.stripSeparators(sender)
            val prefs = SettingsStore.getInstance(context)
            // This uses the same unknown-sender preferences as the notification path.
            if (!prefs.getBoolean("cis_36")) {
                result = null
            } else if (prefs.getBoolean("cis_40")) {
                result = MathUtils.speakDigits(cleaned)
            } else {
                result = MathUtils.toSpeakableName(prefs.getString("cis_41"))
            }
            // A null result returns, so no announcement is made for the caller.
            resolvedNumber = result ?: return
        } else {
            val displayName = contactMatch.name
            val phoneNumbers = contactMatch.phoneNumbers
            val contactDetails = E_2.findContactByNumbers(context, phoneNumbers)
            if (contactDetails != null) {
                if (contactDetails.muted) return
                // The custom name replaces the contact name entirely. A muted contact has already
                // returned above.
                val finalizedName = if (contactDetails.useCustomName) contactDetails.customName else displayName
                resolvedNumber = PermissionHelpers.spokenName(MathUtils.toSpeakableName(finalizedName)) ?: return
            } else {
                // A null from PermissionHelpers.spokenName also suppresses the announcement.
                resolvedNumber = PermissionHelpers.spokenName(MathUtils.toSpeakableName(displayName)) ?: return
            }
        }

        // The regex removes every character outside the letter, mark, number, punctuation,
        // separator, Cf and Cs categories and whitespace, such as symbol characters. A null text
        // becomes "", and the result is trimmed before it is formatted into the call sentence
        // together with the resolved name.
        val voiceAnnouncement = E_2.getStringInLocale(context, R.string.whatsapp_call_text, MathUtils.getLocale(context), StringUtils.trimText(Pattern.compile("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]").matcher(text ?: "").replaceAll("")).toString(), resolvedNumber)
        // The ringer-mode and volume rules in VoiceAnnouncer decide whether this text is actually
        // queued.
        VoiceAnnouncer.announceIfAudible(context, voiceAnnouncement)
    }
}
