/*
 * Forwards posted notifications to background executors. For WhatsApp notifications without ticker
 * text, it also follows the audio mode. AdLoader.currentMode and previousMode are shared by both
 * callbacks, so the mode stored by one is the baseline for the other. Moving from normal to
 * ringtone starts an announcement, and moving on to in-communication cancels the TTSWorker job. A
 * 1600 ms gate limits the SMS and general path.
 */
package com.ralnezo.calleridspeaker.services

import android.media.AudioManager
import android.provider.Telephony
import android.service.notification.StatusBarNotification
import androidx.core.content.getSystemService
import androidx.work.WorkManager
import ads.AdLoader
import announce.DelayedAnnouncementTask
import announce.SpeechTask
import announce.VoiceAnnouncer
import executor.AnnounceExecutor
import executor.ScheduleExecutor
import app.notify.NotificationTask
import notify.SmsExecutor
import notify.WhatsAppExecutor
import app.startup.StartupTask
import java.util.concurrent.TimeUnit

/**
 * Hands notifications from WhatsApp, the default SMS app and other apps to background
 * announcement tasks, and follows the audio mode to react to WhatsApp calls.
 */
class NotificationListenerService : android.service.notification.NotificationListenerService() {

    /**
     * Time in ms of the last notification let through the gate; 0 means none yet.
     */
    companion object {
        @JvmField
        var lastNotificationTime = 0L
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val packageName = sbn.packageName
        val notification = sbn.notification

        // Every WhatsApp notification goes to WhatsAppExecutor, and the audio-mode checks below
        // run only for those without ticker text.
        if (packageName == "com.whatsapp") {
            WhatsAppExecutor.executor.execute(NotificationTask(notification!!, this, 1))

            if (notification.tickerText == null) {
                val am = getSystemService<AudioManager>()
                if (am != null) {
                    AdLoader.currentMode = am.mode

                    // previousMode is updated only inside the title-and-text check, so a
                    // notification lacking either keeps the old baseline.
                    if (AdLoader.currentMode != AdLoader.previousMode) {
                        val extras = notification.extras
                        val title = extras.getCharSequence("android.title")?.toString()
                        // The text is read only when a title exists, and both are needed for the
                        // branch below.
                        val message = title?.let { extras.getCharSequence("android.text")?.toString() }
                        if (title != null && message != null) {
                            when (AdLoader.currentMode) {
                                AudioManager.MODE_RINGTONE -> {
                                    if (AdLoader.previousMode == AudioManager.MODE_NORMAL) {
                                        // A text ending in an ellipsis goes to SpeechTask together
                                        // with the title; otherwise only the title is announced.
                                        if (message.endsWith("…")) {
                                            VoiceAnnouncer.messageExecutor.execute(SpeechTask(this, message, title))
                                        } else {
                                            VoiceAnnouncer.executor.execute(DelayedAnnouncementTask(this, title, 0))
                                        }
                                    }
                                }
                                AudioManager.MODE_IN_COMMUNICATION -> {
                                    // A move from ringtone to in-communication is treated as the
                                    // call being answered, so queued speech work is cancelled.
                                    if (AdLoader.previousMode == AudioManager.MODE_RINGTONE) {
                                        WorkManager.getInstance(this).cancelUniqueWork("com.ralnezo.TTSWorker")
                                    }
                                }
                            }
                            AdLoader.previousMode = AdLoader.currentMode
                        }
                    }
                }
            }
        }

        // Handles at most one notification per 1600 ms.
        val currentTime = System.currentTimeMillis()
        // Example: notifications at 10000 and 11000 ms are 1000 ms apart, under 1600, so only the
        // first is handled; one at 11600 passes. Skipped notifications are dropped, not deferred.
        if (lastNotificationTime == 0L || currentTime - lastNotificationTime >= 1600L) {
            // A failure here is caught and yields null, so the SMS branch is skipped.
            val defaultSmsPackage = try {
                Telephony.Sms.getDefaultSmsPackage(this)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            if (packageName == defaultSmsPackage) {
                SmsExecutor.executor.execute(NotificationTask(notification!!, this, 0))
                AnnounceExecutor.executor.execute(StartupTask(this, 4))
            }
            // Runs for every package that passes the gate, including the SMS app.
            AnnounceExecutor.executor.execute(DelayedAnnouncementTask(this, packageName!!, 2))
            lastNotificationTime = currentTime
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        if (sbn == null) return
        // The same filter as in onNotificationPosted, so only the tracked WhatsApp notifications
        // touch the shared modes.
        if (sbn.packageName == "com.whatsapp" && sbn.notification.tickerText == null) {
            val am = getSystemService<AudioManager>() ?: return
            AdLoader.currentMode = am.mode
            when (AdLoader.currentMode) {
                AudioManager.MODE_NORMAL -> {
                    when (AdLoader.previousMode) {
                        AudioManager.MODE_RINGTONE -> {
                            WorkManager.getInstance(this).cancelUniqueWork("com.ralnezo.TTSWorker")
                        }
                        // Leaving in-communication for normal also schedules StartupTask(this, 5)
                        // after 2000 ms, matching the end of an answered call in CallReceiver.
                        AudioManager.MODE_IN_COMMUNICATION -> {
                            WorkManager.getInstance(this).cancelUniqueWork("com.ralnezo.TTSWorker")
                            ScheduleExecutor.executor.schedule(
                                StartupTask(this, 5), 2000L, TimeUnit.MILLISECONDS
                            )
                        }
                    }
                }
                // If the mode was already in-communication and still is, currentMode is forced to
                // normal, so previousMode becomes normal below.
                AudioManager.MODE_IN_COMMUNICATION -> if (AdLoader.previousMode == AudioManager.MODE_IN_COMMUNICATION) {
                    AdLoader.currentMode = AudioManager.MODE_NORMAL
                }
            }
            AdLoader.previousMode = AdLoader.currentMode
        }
    }
}
