/*
 * Handles the flash dialog's buttons. Kind 0 cancels by dismissing without writing settings, and
 * other kinds save the selected pattern's on and off times to preferences and then dismiss.
 */
package app.dialog

import android.view.View
import com.ralnezo.calleridspeaker.R

class FlashDialogClickListener(val dialog: FlashDialogFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> dialog.dismiss()
            else -> {
                val checkedId = dialog.rgFlashPattern.getCheckedRadioButtonId()
                // Custom takes both times from the sliders, so sliders at 250 and 700 store 250
                // and 700. A preset stores its fixed pair; for example, pop pop stores 400 on and
                // 100 off.
                if (checkedId != R.id.pattern_custom) {
                    // An id that matches no case writes nothing, but the dialog is still
                    // dismissed.
                    when (checkedId) {
                        R.id.pattern_flashy -> {
                            dialog.appPref.put(60, "flash_on_time")
                            dialog.appPref.put(400, "flash_off_time")
                        }
                        R.id.pattern_pop_pop -> {
                            dialog.appPref.put(400, "flash_on_time")
                            dialog.appPref.put(100, "flash_off_time")
                        }
                        R.id.pattern_rapid -> {
                            dialog.appPref.put(150, "flash_on_time")
                            dialog.appPref.put(150, "flash_off_time")
                        }
                        R.id.pattern_rhythm -> {
                            dialog.appPref.put(300, "flash_on_time")
                            dialog.appPref.put(300, "flash_off_time")
                        }
                    }
                } else {
                    dialog.appPref.put(dialog.sliderFlashOn.value.toInt(), "flash_on_time")
                    dialog.appPref.put(dialog.sliderFlashOff.value.toInt(), "flash_off_time")
                }
                dialog.dismiss()
            }
        }
    }
}
