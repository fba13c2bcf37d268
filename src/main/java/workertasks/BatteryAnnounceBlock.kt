package workertasks

import android.net.Uri
import androidx.work.ListenableWorker
import app.alert.Repeat
import app.data.Announcement
import app.data.Ringtone
import com.ralnezo.calleridspeaker.workers.FullChargerAlarmWorker

/**
 * The body of [FullChargerAlarmWorker]: runs in the foreground and plays the alarm described by
 * the input data (built by CommonUtils.buildAlarmWorkRequest). "const_1" tells a ringtone
 * (uri "const_2", duration "const_3") from an announcement (text "const_4", repeat count
 * "const_5", delay "const_6" in milliseconds).
 */
class BatteryAnnounceBlock(private val worker: FullChargerAlarmWorker) {
    suspend operator fun invoke(): ListenableWorker.Result {
        worker.setForeground(worker.getForegroundInfo())
        val data = worker.inputData
        return when (data.getString("const_1")) {
            "alarm_type_ringtone" -> worker.playAlarmSound(
                Ringtone(Uri.parse(data.getString("const_2")), data.getInt("const_3", 0))
            )
            "alarm_type_announcement" -> worker.announceBatteryLevel(
                Announcement(
                    data.getString("const_4") ?: "",
                    Repeat(data.getInt("const_5", 1), data.getLong("const_6", 0L))
                )
            )
            else -> ListenableWorker.Result.failure()
        }
    }
}
