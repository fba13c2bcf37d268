/*
 * Updates labels as sliders move, with kind choosing the host. Kinds 0 and 1 are the flash
 * dialog's on and off sliders, and any other kind is the VoiceSliderDialog.
 */
package app.dialog

import sheet.BaseDialogFragment
import app.monitor.CommonUtils
import com.google.android.material.slider.Slider
import com.ralnezo.calleridspeaker.R


class FlashSliderChangeListener(
    val host: BaseDialogFragment,
    val kind: Int
) : Slider.OnChangeListener {
    /**
     * fromUser is not checked, so programmatic value changes also update the labels.
     */
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val dialog = host as FlashDialogFragment
                dialog.tvFlashON.text = dialog.getString(R.string.flash_time_ms, value.toInt())
                // Pairs the moved value with the other slider's current value; for example, the on
                // slider moved to 200 with off at 300 previews 200/300.
                FlashDialogFragment.applyFlashPattern(value.toInt(), dialog.sliderFlashOff.value.toInt())
            }
            1 -> {
                val dialog2 = host as FlashDialogFragment
                dialog2.tvFlashOFF.text = dialog2.getString(R.string.flash_time_ms, value.toInt())
                FlashDialogFragment.applyFlashPattern(dialog2.sliderFlashOn.value.toInt(), value.toInt())
            }
            else -> {
                val voiceDialog = host as VoiceSliderDialog
                voiceDialog.valueView.text = CommonUtils.getFragmentQuantityString(voiceDialog, R.plurals.Voice, value.toInt())
                slider.performHapticFeedback(4)
            }
        }
    }
}
