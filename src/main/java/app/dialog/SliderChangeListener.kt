/*
 * Updates the percent label of a single-slider dialog as the slider moves, with a haptic tick on
 * each change. The type number picks which dialog class the owner is cast to and which format
 * string is used: 0, 1 and 2 have their own cases and any other value is treated as
 * CisPercentageDialog.
 */
package app.dialog

import android.view.HapticFeedbackConstants
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBinding
import com.google.android.material.slider.Slider
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.R

class SliderChangeListener(private val binding: DialogSliderSingleBinding, private val owner: BaseBottomSheetDialog<*>, private val type: Int): Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        val view = slider as Slider
        // The owner must match the class for its type, or the cast throws a ClassCastException.
        when (type) {
            0 -> (owner as BatteryLevelDialog).run {
                // toInt truncates the slider value, so 42.7 is shown as 42.
                this@SliderChangeListener.binding.tvBatteryPercent.text = getString(R.string.battery_level_percent, value.toInt())
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            1 -> (owner as BatteryThresholdDialog).run {
                this@SliderChangeListener.binding.tvBatteryPercent.text = getString(R.string.battery_threshold_percent, value.toInt())
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            2 -> (owner as FlashBatteryLevelDialog).run {
                this@SliderChangeListener.binding.tvBatteryPercent.text = getString(R.string.flash_battery_level_percent, value.toInt())
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            else -> (owner as CisPercentageDialog).run {
                this@SliderChangeListener.binding.tvBatteryPercent.text = getString(R.string.full_charge_alarm_percentage, value.toInt())
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
        }
    }

}
