/*
 * Applies a volume slider's value at once. It sets the media stream volume, refreshes that
 * slider's percent label and speaks the matching sample announcement from the owning dialog so the
 * new level can be heard. All three slider types drive the same STREAM_MUSIC stream and differ
 * only in label and spoken text.
 */
package app.dialog

import android.media.AudioManager
import android.view.HapticFeedbackConstants
import app.ads.TtsManager
import com.ralnezo.calleridspeaker.databinding.DialogAnnounceVolumeBinding
import com.google.android.material.slider.Slider


// type: 0 = call volume, 1 = SMS volume, anything else = WhatsApp volume
class VolumeSliderListener(
        val owner: AnnounceVolumeDialog,
        val binding: DialogAnnounceVolumeBinding,
        val type: Int
) : Slider.OnChangeListener {
    /**
     * fromUser is not checked, so value changes made in code also set the volume and speak.
     */
    override fun onValueChange(view: Slider, value: Float, fromUser: Boolean) {
        val slider = view as Slider
        when (type) {
            0 -> {
                // The float value is truncated to a stream index, so 7.9 becomes 7. Flags 0 shows
                // no system volume UI.
                owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value.toInt(), 0)
                binding.tvCallVolumePercent.text = owner.formatPercent(value.toInt(), owner.maxVolume)
                val tts = TtsManager.getInstance(owner.requireContext())
                tts.speak(owner.callAnnouncement)
                slider.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            1 -> {
                owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value.toInt(), 0)
                binding.tvSMSVolumePercent.text = owner.formatPercent(value.toInt(), owner.maxVolume)
                val tts = TtsManager.getInstance(owner.requireContext())
                tts.speak(owner.smsAnnouncement)
                slider.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            else -> {
                owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value.toInt(), 0)
                binding.tvWhatsAppVolumePercent.text = owner.formatPercent(value.toInt(), owner.maxVolume)
                val tts = TtsManager.getInstance(owner.requireContext())
                tts.speak(owner.previewText)
                slider.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
        }
    }
}
