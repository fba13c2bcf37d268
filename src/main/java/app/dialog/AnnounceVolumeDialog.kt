/*
 * Bottom sheet with three sliders that set the announcement volume for calls, SMS and WhatsApp,
 * each stored as an integer step of the music stream. bindViews reads the stream's current and
 * maximum volume, loads the saved levels from preferences, and attaches a listener to each slider,
 * identified by index 0, 1 or 2. When the sheet is dismissed, the dialog puts the music stream
 * back to the level captured at bind time, stops text-to-speech and saves each slider's value.
 */
package app.dialog

import android.content.DialogInterface
import android.media.AudioManager
import app.ads.TtsManager
import app.contacts.ClickHandler
import androidx.core.content.ContextCompat
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogAnnounceVolumeBinding

class AnnounceVolumeDialog : BaseBottomSheetDialog<DialogAnnounceVolumeBinding>(R.layout.dialog_announce_volume, 0) {
    lateinit var audioManager: AudioManager
    var maxVolume = 0
    /**
     * Music stream volume when the dialog opened; onDismiss restores it.
     */
    var savedVolume = 0
    lateinit var callAnnouncement: String
    lateinit var smsAnnouncement: String
    lateinit var previewText: String
    val stepSize = 1f

    override fun bindViews(binding: DialogAnnounceVolumeBinding) {
        val am = ContextCompat.getSystemService(requireContext(), AudioManager::class.java)!!
        audioManager = am
        // Stream 3 is AudioManager.STREAM_MUSIC
        maxVolume = am.getStreamMaxVolume(3)
        savedVolume = audioManager.getStreamVolume(3)
        val p = prefs
        // Example announcement text built from three stored pieces joined by single spaces; the
        // SMS line below follows the same pattern.
        callAnnouncement = "${p.getString("call_text_before")} ${p.getString("call_name_for_unknown_number")} ${p.getString("call_text_after")}"
        smsAnnouncement = "${p.getString("sms_text_before")} ${p.getString("sms_name_for_unknown_number")} ${p.getString("sms_text_after")}"
        previewText = getString(R.string.pref_title_preview_text)
        // Saved levels default to the stream maximum, so an unset preference shows 100%.
        val callVolume = p.prefs.getInt("voice_call_announce_volume", maxVolume)
        val smsVolume = p.prefs.getInt("voice_sms_announce_volume", maxVolume)
        val whatsAppVolume = p.prefs.getInt("cis_pref_60", maxVolume)
        binding.tvCallVolumePercent.text = formatPercent(callVolume, maxVolume)
        binding.tvSMSVolumePercent.text = formatPercent(smsVolume, maxVolume)
        binding.tvWhatsAppVolumePercent.text = formatPercent(whatsAppVolume, maxVolume)
        // valueTo is set before value so the stored level falls inside the slider's range; a step
        // of 1 keeps positions on whole volume steps.
        binding.sliderCallVolume.apply {
            valueTo = maxVolume.toFloat()
            value = callVolume.toFloat()
            this.stepSize = this@AnnounceVolumeDialog.stepSize
            addOnChangeListener(VolumeSliderListener(this@AnnounceVolumeDialog, binding, 0))
        }
        binding.sliderSMSVolume.apply {
            valueTo = maxVolume.toFloat()
            value = smsVolume.toFloat()
            this.stepSize = this@AnnounceVolumeDialog.stepSize
            addOnChangeListener(VolumeSliderListener(this@AnnounceVolumeDialog, binding, 1))
        }
        binding.sliderWhatsAppVolume.apply {
            valueTo = maxVolume.toFloat()
            value = whatsAppVolume.toFloat()
            this.stepSize = this@AnnounceVolumeDialog.stepSize
            addOnChangeListener(VolumeSliderListener(this@AnnounceVolumeDialog, binding, 2))
        }
        binding.btnCancel.setOnClickListener(ClickHandler(this, 3))
    }

    fun formatPercent(volume: Int, max: Int): String {
        // Integer division truncates: volume 7 of a maximum of 15 gives 700 / 15 = 46.
        return getString(R.string.volume_percentage_f, (volume * 100 / max))
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(3, savedVolume, 0)
        TtsManager.getInstance(requireContext()).tts.stop()
        val editor = prefs.prefs.edit()
        // Slider floats are truncated to Int; with step 1 from zero they are already whole
        // numbers.
        editor.putInt("voice_call_announce_volume", binding.sliderCallVolume.value.toInt())
        editor.putInt("voice_sms_announce_volume", binding.sliderSMSVolume.value.toInt())
        editor.putInt("cis_pref_60", binding.sliderWhatsAppVolume.value.toInt())
        editor.apply()
        super.onDismiss(dialog)
    }
}
