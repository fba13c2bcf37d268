package speech

import android.speech.tts.TextToSpeech

/** Init listener for an engine that is only created to be inspected; the status is not needed. */
class TtsInitListener : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {}
}
