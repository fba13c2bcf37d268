/*
 * Runs a full-charge battery alarm as a foreground coroutine worker. doWork hands control to
 * BatteryAnnounceBlock and then always calls stopAlarm. announceBatteryLevel speaks text through a
 * new TtsSpeaker. playAlarmSound loops a ringtone on the shared AudioPlayer singleton for a set
 * time. Both record what they created in fields: mediaController holds the player and kotlinTTS,
 * which is lateinit, holds the speaker. stopAlarm frees only what those fields show was set up.
 */
package com.ralnezo.calleridspeaker.workers

import android.content.Context
import android.media.MediaPlayer
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import app.audio.AudioPlayer
import app.audio.AudioAttributesSetup
import app.audio.FocusChangeListener
import com.ralnezo.calleridspeaker.R
import app.data.Announcement
import app.data.Ringtone
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import notifications.AdNotifications
import tts.TtsSpeaker
import workertasks.BatteryAnnounceBlock

class FullChargerAlarmWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(
    context, workerParams
) {

    /**
     * Stays null until playAlarmSound runs, and stopAlarm skips audio cleanup while it is null.
     */
    var mediaController: AudioPlayer? = null
    lateinit var kotlinTTS: TtsSpeaker

    /**
     * Failures map to the failure result. stopAlarm always runs afterwards, so focus, player and
     * speech are freed even on cancellation.
     */
    override suspend fun doWork(): Result {
        return try {
            coroutineScope { BatteryAnnounceBlock(this@FullChargerAlarmWorker)() }
        } catch (e: Exception) {
            Result.failure()
        } finally {
            stopAlarm()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val pendingIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val context = applicationContext
        AdNotifications.createChannel(
            context,
            R.string.executing_full_charger_alarm,
            "com.ralnezo.FullChargeService"
        )
        val notification = AdNotifications.buildNotification(
            context,
            R.string.executing_full_charger_alarm,
            "com.ralnezo.FullChargeService",
            R.drawable.ic_baseline_battery_alert_24,
            pendingIntent
        )
        // The first argument is the notification id. It differs from FlashWorker's 2, so the two
        // notifications do not replace each other.
        return ForegroundInfo(4, notification, 0)
    }

    /**
     * The order matters. Focus is abandoned first, then a playing player is stopped, then it is
     * reset and released. Finally the field is set to null so that later calls never touch a
     * released MediaPlayer. mediaController itself keeps pointing at the shared AudioPlayer.
     */
    fun stopAlarm() {
        val player = mediaController
        if (player != null) {
            player.audioFocus.abandonFocus()
            val current = player.mediaPlayer
            if (current != null && current.isPlaying) {
                current.stop()
            }
            player.mediaPlayer?.let {
                it.reset()
                it.release()
            }
            player.mediaPlayer = null
        }
        if (::kotlinTTS.isInitialized) {
            kotlinTTS.shutdown()
        }
    }

    suspend fun announceBatteryLevel(announce: Announcement): Result {
        // This assignment is what makes the isInitialized check in stopAlarm pass, so the speaker
        // gets shut down after the work ends.
        kotlinTTS = TtsSpeaker.create(applicationContext)
        val options = announce.repeat
        // The repeat count and the gap between repeats come from the announcement's repeat
        // options. Success is returned as soon as speak returns.
        kotlinTTS.speak(announce.text, options.maxRetries, options.delayMillis, null)
        return Result.success()
    }

    suspend fun playAlarmSound(ringtone: Ringtone): Result {
        val context = applicationContext
        // Shared AudioPlayer instance, created once under the companion's lock
        val player = AudioPlayer.instance ?: synchronized(AudioPlayer) {
            AudioPlayer.instance ?: AudioPlayer(context.applicationContext).also {
                AudioPlayer.instance = it
            }
        }
        mediaController = player
        val fileUri = ringtone.uri
        // This is the same teardown as in stopAlarm. Because the AudioPlayer is shared, a player
        // still looping from an earlier run is stopped and freed before the new one replaces it.
        player.audioFocus.abandonFocus()
        val current = player.mediaPlayer
        if (current != null && current.isPlaying) {
            current.stop()
        }
        player.mediaPlayer?.let {
            it.reset()
            it.release()
        }
        val newPlayer = MediaPlayer()
        player.mediaPlayer = newPlayer
        newPlayer.setDataSource(player.context, fileUri)
        // prepare blocks until the source is ready. It throws on an unreadable uri, which doWork
        // turns into the failure result.
        newPlayer.prepare()
        // Looping keeps the sound playing until stopAlarm runs, so the delay below sets how long
        // the alarm lasts.
        newPlayer.isLooping = true
        player.audioFocus.requestFocus(2, AudioAttributesSetup.SETUP_REQUEST_FOCUS, FocusChangeListener(player))
        player.mediaPlayer?.start()
        // For example, a durationMillis of 5000 keeps the ringtone looping for five seconds before
        // success is returned. If the work is cancelled during the delay, it throws, and the
        // finally block in doWork still stops playback.
        delay(ringtone.durationMillis.toLong())
        return Result.success()
    }
}
