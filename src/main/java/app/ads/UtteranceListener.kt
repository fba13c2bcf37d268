package app.ads

import android.speech.tts.UtteranceProgressListener

class UtteranceListener(private val manager: TtsManager) : UtteranceProgressListener() {

    /**
     * Both strings are resolved once here; error, stop and done all report the same ready text.
     */
    private val readyText = manager.context.getString(2132017904)
    private val speakingText = manager.context.getString(2132017938)

    override fun onStart(utteranceId: String) {
        manager.statusData.postValue(speakingText)
    }

    override fun onError(utteranceId: String) {
        manager.statusData.postValue(readyText)
    }

    override fun onDone(utteranceId: String) {
        manager.statusData.postValue(readyText)
    }

    override fun onStop(utteranceId: String?, interrupted: Boolean) {
        manager.statusData.postValue(readyText)
    }
}
