/*
 * Runs a caller-ID announcement as background work that can be promoted to a foreground service
 * with a cancel action. doWork hands off to initializeEngine, which stores a new engine in
 * kotlinTTS and launches announce alongside optional watchers that can cancel it. announce waits
 * the requested delay, records stream volumes when it may change them, then speaks. Any exception
 * becomes a failure result, and the engine is shut down on every exit once it has been assigned.
 */
package com.ralnezo.calleridspeaker.workers

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.audio.AudioFocusManager
import app.data.SettingsStore
import app.dialog.ShakeAndPowerSettingsDialog
import app.sensor.ShakeFlow
import com.ralnezo.calleridspeaker.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import notifications.AdNotifications
import receivers.BroadcastFlows
import androidx.work.ListenableWorker
import common.ContactRepository
import tts.AnnouncementRequest
import tts.TtsEngine
import tts.TtsSpeaker

class TTSWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Assigned by initializeEngine before announce starts; announce reads it without a check, so
     * calling announce first throws UninitializedPropertyAccessException.
     */
    lateinit var kotlinTTS: TtsEngine

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The notification's close action uses WorkManager's cancel intent for this work's id, so
        // tapping it stops the worker.
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        AdNotifications.createChannel(applicationContext, R.string.announcer, "com.ralnezo.TTSService")
        val notification = AdNotifications.buildNotification(
            applicationContext, R.string.notification_title_tts, "com.ralnezo.TTSService",
            R.drawable.ic_close_24dp, cancelIntent
        )
        return ForegroundInfo(1, notification, 0)
    }

    override suspend fun doWork(): Result {
        return try {
            coroutineScope {
                initializeEngine(this@TTSWorker)
            }
        } catch (e: Exception) {
            Result.failure()
        } finally {
            // The isInitialized check covers the case where reading the input or creating the
            // speaker throws before kotlinTTS is set.
            if (::kotlinTTS.isInitialized) kotlinTTS.shutdown()
        }
    }

    internal suspend fun announce(request: AnnouncementRequest) {
        // The wait comes before any audio check, so headset and music state are read as they are
        // after the delay.
        delay(request.delayMillis)
        val policy = request.policy
        val retries = policy.maxRetries
        val tts = kotlinTTS
        val volume = request.volumes
        val audioManager = ContextCompat.getSystemService(tts.context, AudioManager::class.java)
        // Stream volumes are only recorded when no headset is connected and no music is playing
        var headsetConnected = false
        if (audioManager != null) {
            // getDevices needs API 23; older releases fall back to the wired-headset and Bluetooth
            // flags on AudioManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                for (device in devices) {
                    val type = device.type
                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    ) {
                        headsetConnected = true
                        break
                    }
                }
            } else if (audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn ||
                audioManager.isBluetoothScoOn
            ) {
                headsetConnected = true
            }
        }
        if (!headsetConnected) {
            val audioFocusManager = tts.audioFocusManager
            if (!audioFocusManager.audioManager.isMusicActive) {
                tts.volumeChanged = true
                for (target in volume) {
                    val stream = target.stream
                    // Each target's current volume goes into the shared savedVolumes map keyed by
                    // stream, and the target joins the engine's changedVolumes list, with
                    // volumeChanged already set.
                    AudioFocusManager.savedVolumes.put(stream, audioFocusManager.currentVolume(stream, null))
                    tts.changedVolumes.add(target)
                }
            }
        }
        // The retry count and the pause between retries both come from the request's policy.
        kotlinTTS.speak(request.text, retries, policy.delayMillis, null)
    }
}

/**
 * Reads the announcement from the input data, binds the speaker (chosen engine, language and rate)
 * and speaks it; the speaker is shut down, and the volumes put back, by doWork. With the stored
 * gestures a shake of the phone, or three power-button presses (screen off/on), ends the speech.
 */
internal suspend fun initializeEngine(worker: TTSWorker): ListenableWorker.Result = coroutineScope {
    val request = ContactRepository.fromInputData(worker.inputData)
    val context = worker.applicationContext
    val settings = SettingsStore.getInstance(context)
    // The engine must be set before announce is launched, because announce reads kotlinTTS
    // directly.
    worker.kotlinTTS = TtsEngine(TtsSpeaker.create(context))
    val speech = launch { worker.announce(request) }
    // listOfNotNull drops watchers whose setting is off, so with both off the list is empty and
    // only the speech runs. Each watcher waits for one shake, or for three screen-off or screen-on
    // broadcasts, and then cancels the speech.
    val stoppers = listOfNotNull(
        if (settings.getBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_SHAKE_PHONE))
            launch { ShakeFlow.observe(context).first(); speech.cancel() } else null,
        if (settings.getBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_THREE_POWER_BTN_CLICK))
            launch { BroadcastFlows.observe(context, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON).take(3).collect(); speech.cancel() } else null
    )
    // join returns when the speech finishes or a watcher cancels it; either way the result is
    // success.
    speech.join()
    // coroutineScope waits for all its children, so the watchers still running must be cancelled,
    // or the work would never finish after the speech ends.
    stoppers.forEach { it.cancel() }
    ListenableWorker.Result.success()
}
