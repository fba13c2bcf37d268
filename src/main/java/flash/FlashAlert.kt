/*
 * Starts torch blinking through WorkManager. blink copies the saved on and off times into
 * FlashWorker's static flashDebounceTimer, then enqueues a FlashWorker request whose input data
 * holds only the blink count. The timing travels through that shared static field rather than the
 * input data, so it must be set before the request is enqueued.
 */
package flash

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import app.data.SettingsStore
import app.flash.FlashTiming
import com.ralnezo.calleridspeaker.workers.FlashWorker

object FlashAlert {
    /**
     * Blinks the torch [count] times through FlashWorker (unique work "com.ralnezo.FlashWorker",
     * replacing a running one) with the saved flash_on_time/flash_off_time.
     */
    @JvmStatic
    fun blink(count: Int, context: Context) {
        val settings = SettingsStore.getInstance(context)
        FlashWorker.flashDebounceTimer =
            FlashTiming(settings.getInt("flash_on_time"), settings.getInt("flash_off_time"))
        val builder = OneTimeWorkRequest.Builder(FlashWorker::class.java)
        builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        builder.setInputData(Data.Builder().putInt("const_1", count).build())
        // REPLACE cancels any pending or running work of the same name, so a new alert restarts
        // the blinking with the new count.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("com.ralnezo.FlashWorker", ExistingWorkPolicy.REPLACE, builder.build())
    }
}
