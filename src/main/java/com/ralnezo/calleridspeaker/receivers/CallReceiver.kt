/*
 * Turns phone-state broadcasts into transitions from the previous call state to the current one,
 * keeping the previous state in a shared static field. Ringing after idle queues a caller
 * announcement on TtsExecutor and a StartupTask on AnnounceExecutor. Every transition out of
 * ringing or off-hook, and into off-hook, cancels pending speech: it replaces both single-thread
 * executors and cancels two unique WorkManager jobs. The caller number comes from
 * CallScreeningService when isDefaultRoleHeld is true, otherwise from the broadcast extra.
 */
package com.ralnezo.calleridspeaker.receivers

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.work.WorkManager
import announce.DelayedAnnouncementTask
import com.ralnezo.calleridspeaker.services.CallScreeningService
import app.data.SettingsStore
import executor.AnnounceExecutor
import executor.ScheduleExecutor
import executor.TtsExecutor
import app.monitor.CommonUtils.Companion.isDefaultRoleHeld
import app.startup.StartupTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Listens for phone-state changes and drives call announcements:
 * - RINGING: announces the caller (during a call only when call waiting is enabled)
 * - OFFHOOK: stops pending announcements
 * - IDLE: stops pending announcements; after an answered call, schedules a follow-up task
 */
class CallReceiver : BroadcastReceiver() {

    /**
     * Kept in the companion so it survives between broadcasts handled by different receiver
     * instances; being process-wide, it starts again at idle whenever the process restarts.
     */
    companion object {
        // Call state seen by the previous broadcast.
        @JvmField
        var lastCallState: Int = TelephonyManager.CALL_STATE_IDLE
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return

        // The state comes from TelephonyManager rather than the intent's EXTRA_STATE, and the !!
        // throws if the service is unavailable.
        val telM = context.getSystemService<TelephonyManager>()!!
        val currentState = telM.callState

        // From Android 9, a granted READ_CALL_LOG makes the ringing broadcast arrive twice, once
        // with the number and once without; the copy without it returns before lastCallState
        // changes, so the copy with the number still counts as a transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val telPermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
            if (telPermission == PackageManager.PERMISSION_GRANTED) {
                if (currentState == TelephonyManager.CALL_STATE_RINGING &&
                    !intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                ) {
                    return
                }
            }
        }

        // Repeated broadcasts for an unchanged state do nothing, so each transition acts once.
        if (currentState == lastCallState) {
            return
        }

        when (currentState) {
            // Idle after ringing is a call that ended unanswered, and idle after off-hook is a
            // call that was in progress; both stop pending speech, and only the second schedules a
            // follow-up.
            TelephonyManager.CALL_STATE_IDLE -> {
                when (lastCallState) {
                    TelephonyManager.CALL_STATE_RINGING -> {
                        // shutdownNow interrupts the running task and drops queued ones, and a
                        // shut-down executor rejects new tasks, so a fresh executor must replace
                        // it before the next execute.
                        TtsExecutor.executor.shutdownNow()
                        TtsExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.TTSWorker")
                        AnnounceExecutor.executor.shutdownNow()
                        AnnounceExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.FlashWorker")
                    }
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        TtsExecutor.executor.shutdownNow()
                        TtsExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.TTSWorker")
                        AnnounceExecutor.executor.shutdownNow()
                        AnnounceExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.FlashWorker")
                        // Example: an answered call goes RINGING, OFFHOOK, IDLE, and only this
                        // last step schedules StartupTask(context, 5), 2000 ms later.
                        ScheduleExecutor.executor.schedule(
                            StartupTask(context, 5), 2000, TimeUnit.MILLISECONDS
                        )
                    }
                }
            }

            TelephonyManager.CALL_STATE_RINGING -> {
                val extra = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                when (lastCallState) {
                    TelephonyManager.CALL_STATE_IDLE -> {
                        val caller = if (isDefaultRoleHeld(context)) {
                            CallScreeningService.callerNumber
                        } else {
                            extra.toString()
                        }
                        TtsExecutor.executor.execute(
                            DelayedAnnouncementTask(context, caller, 1)
                        )
                        AnnounceExecutor.executor.execute(
                            StartupTask(context, 3)
                        )
                    }
                    // Ringing while already off-hook is a second incoming call, announced only
                    // when call_waiting_switch is on; no StartupTask is queued for it.
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        val caller = if (isDefaultRoleHeld(context)) {
                            CallScreeningService.callerNumber
                        } else {
                            extra.toString()
                        }
                        if (SettingsStore[context].getBoolean("call_waiting_switch")) {
                            TtsExecutor.executor.execute(
                                DelayedAnnouncementTask(context, caller, 1)
                            )
                        }
                    }
                }
            }

            // Going off-hook, whether from ringing or from idle, cancels any announcement still
            // queued or speaking.
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                when (lastCallState) {
                    TelephonyManager.CALL_STATE_IDLE -> {
                        TtsExecutor.executor.shutdownNow()
                        TtsExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.TTSWorker")
                        AnnounceExecutor.executor.shutdownNow()
                        AnnounceExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.FlashWorker")
                    }
                    TelephonyManager.CALL_STATE_RINGING -> {
                        TtsExecutor.executor.shutdownNow()
                        TtsExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.TTSWorker")
                        AnnounceExecutor.executor.shutdownNow()
                        AnnounceExecutor.executor = Executors.newSingleThreadExecutor()
                        WorkManager.getInstance(context).cancelUniqueWork("com.ralnezo.FlashWorker")
                    }
                }
            }
        }

        // Stored last so the next broadcast compares against this one; the early returns above
        // leave it unchanged.
        lastCallState = currentState
    }
}
