/*
 * Runs a flash alert as a coroutine worker. doWork hands the loop to FlashLoopBlock.
 * getForegroundInfo supplies a notification carrying a cancel intent, so the work can run in the
 * foreground. releaseFlash turns the torch off and frees it. flashController is lateinit and may
 * never be set if the loop fails early, which is why cleanup checks it first.
 */
package com.ralnezo.calleridspeaker.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import com.ralnezo.calleridspeaker.R
import flash.CameraFlashController
import kotlinx.coroutines.coroutineScope
import app.flash.FlashTiming
import notifications.AdNotifications
import workertasks.FlashLoopBlock

class FlashWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(
    context, workerParams
) {

    lateinit var flashController: CameraFlashController

    /**
     * Any exception ends the work with the failure result. The finally block releases the torch
     * whether the loop finished, failed or was cancelled.
     */
    override suspend fun doWork(): Result {
        return try {
            coroutineScope { FlashLoopBlock(this@FlashWorker)() }
        } catch (e: Exception) {
            Result.failure()
        } finally {
            releaseFlash()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The cancel intent targets this worker's id. Cancelling cancels the coroutine, and
        // doWork's finally block still calls releaseFlash.
        val pendingIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val context = applicationContext
        AdNotifications.createChannel(context, R.string.on_going_announcement, "com.ralnezo.FlashLightService")
        val notification = AdNotifications.buildNotification(
            context,
            R.string.on_going_announcement,
            "com.ralnezo.FlashLightService",
            R.drawable.quantum_ic_announcement_white_24,
            pendingIntent
        )
        return ForegroundInfo(2, notification, 0)
    }

    fun releaseFlash() {
        if (::flashController.isInitialized) {
            flashController.torch.setTorchEnabled(false)
            flashController.torch.release()
        }
    }

    companion object {
        /**
         * This value sits in the companion and is mutable, so all instances share it and a change
         * affects later runs in the same process.
         */
        var flashDebounceTimer = FlashTiming(300L, 300L)
    }
}
