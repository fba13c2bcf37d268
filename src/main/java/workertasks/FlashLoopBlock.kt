package workertasks

import android.content.Intent
import androidx.work.ListenableWorker
import app.data.SettingsStore
import app.sensor.ShakeFlow
import com.ralnezo.calleridspeaker.workers.FlashWorker
import flash.CameraFlashController
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import receivers.BroadcastFlows

/**
 * The blink loop of [FlashWorker]: runs in the foreground and blinks the torch as many times as
 * input "const_1" asks, reading the on and off times from FlashWorker.flashDebounceTimer before
 * each blink, so a pattern previewed from the flash dialog applies at once. With
 * "disable_flash_by_shake" a shake of the phone ends the loop, with
 * "disable_flash_by_power_button" the screen going off does.
 */
class FlashLoopBlock(private val worker: FlashWorker) {
    suspend operator fun invoke(): ListenableWorker.Result = coroutineScope {
        worker.setForeground(worker.getForegroundInfo())
        val context = worker.applicationContext
        val settings = SettingsStore.getInstance(context)
        val count = worker.inputData.getInt("const_1", 0)
        worker.flashController = CameraFlashController(context)
        val torch = worker.flashController.torch
        val loop = launch {
            repeat(count) {
                val timing = FlashWorker.flashDebounceTimer
                torch.setTorchEnabled(true)
                delay(timing.onTime)
                torch.setTorchEnabled(false)
                delay(timing.offTime)
            }
        }
        val stoppers = listOfNotNull(
            if (settings.getBoolean("disable_flash_by_shake"))
                launch { ShakeFlow.observe(context).first(); loop.cancel() } else null,
            if (settings.getBoolean("disable_flash_by_power_button"))
                launch { BroadcastFlows.observe(context, Intent.ACTION_SCREEN_OFF).first(); loop.cancel() } else null
        )
        loop.join()
        stoppers.forEach { it.cancel() }
        ListenableWorker.Result.success()
    }
}
