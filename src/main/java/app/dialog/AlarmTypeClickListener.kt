package app.dialog

import android.view.View
import app.monitor.CommonUtils
import Q0.C_2

class AlarmTypeClickListener(
    private val owner: AlarmTypeDialogFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                if (owner.ignoreChanges) {
                    C_2.t0(owner.requireContext())
                        .p0("com.ralnezo.FullChargeAlarmWorker")
                } else {
                    // Ringtone wins when both cards are checked; with neither checked this click
                    // throws.
                    val settings = if (owner.binding.cvRingtone.isChecked) {
                        owner.toneSettings.value
                    } else if (owner.binding.cvAnnouncement.isChecked) {
                        owner.repeatSettings.value
                    } else {
                        throw IllegalStateException("")
                    }
                    // The work name must match the p0 branch above.
                    C_2.t0(owner.requireContext())
                        .t(
                            "com.ralnezo.FullChargeAlarmWorker",
                            2,
                            CommonUtils.buildAlarmWorkRequest(owner.requireContext(), settings)
                        )
                }
            }

            1 -> {
                owner.dismiss()
            }

            else -> {
                // Both checked means both are saved, announcement last; neither checked saves
                // nothing and the dialog still closes.
                if (owner.binding.cvRingtone.isChecked) {
                    CommonUtils.saveAlarmType(owner.requireContext(), owner.toneSettings.value)
                }
                if (owner.binding.cvAnnouncement.isChecked) {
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
