/*
 * Previews a speech rate when another radio button is picked: the checked button's id indexes
 * SPEECH_RATES, that rate is set on TtsManager's engine, and the testing text is spoken at it.
 */
package app.dialog

import android.widget.RadioGroup
import app.ads.TtsManager

class SpeechRateChangeListener(
    private val dialog: SpeechRateDialog,
    private val testingText: String
) :
    RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val tts = TtsManager.getInstance(dialog.requireContext())
        tts.tts.setSpeechRate(SpeechRateDialog.SPEECH_RATES[group?.checkedRadioButtonId!!])
        val speech = TtsManager.getInstance(dialog.requireContext())
        speech.speak(testingText)

    }

}
