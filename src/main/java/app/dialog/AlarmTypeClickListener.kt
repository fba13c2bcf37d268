/*
 * Serves the alarm-type dialog's buttons, picking the behaviour by type. Type 0 starts or stops
 * the unique full-charge alarm work, depending on owner.isPlaying. Type 1 just dismisses. Any
 * other type saves each checked alarm type, then dismisses.
 */
package app.dialog

import android.view.View
import app.monitor.CommonUtils
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.ralnezo.calleridspeaker.databinding.DialogAlarmTypeBinding

class AlarmTypeClickListener(
    private val owner: AlarmTypeDialogFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                if (owner.isPlaying) {
                    // Uses the same unique name as the enqueue below, so this stops the work that
                    // tap started.
                    WorkManager.getInstance(owner.requireContext())
                        .cancelUniqueWork("com.ralnezo.FullChargeAlarmWorker")
                } else {
                    // Ringtone wins when both cards are checked; with neither checked this click
                    // does nothing.
                    val settings = if ((owner.binding as DialogAlarmTypeBinding).cvRingtone.isChecked) {
                        owner.toneSettings.value
                    } else if ((owner.binding as DialogAlarmTypeBinding).cvAnnouncement.isChecked) {
                        owner.repeatSettings.value
                    } else {
                        return
                    }
                    // KEEP drops the new request while work under this name is still pending or
                    // running, so repeated taps do not stack alarms.
                    WorkManager.getInstance(owner.requireContext())
                        .enqueueUniqueWork(
                            "com.ralnezo.FullChargeAlarmWorker",
                            ExistingWorkPolicy.KEEP,
                            CommonUtils.buildAlarmWorkRequest(owner.requireContext(), settings)
                        )
                }
            }

            1 -> {
                owner.dismiss()
            }

            else -> {
                // Both cards can be checked, in which case saveAlarmType runs twice: tone settings
                // first, then repeat settings.
                if ((owner.binding as DialogAlarmTypeBinding).cvRingtone.isChecked) {
                    CommonUtils.saveAlarmType(owner.requireContext(), owner.toneSettings.value)
                }
                if ((owner.binding as DialogAlarmTypeBinding).cvAnnouncement.isChecked) {
                    CommonUtils.saveAlarmType(
                        owner.requireContext(),
                        owner.repeatSettings.value
                    )
                }
                owner.dismiss()
            }
        }
    }
}
