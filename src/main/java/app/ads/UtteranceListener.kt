/*
 * Turns utterance callbacks into status text on the manager's statusData: the speaking text on
 * start, and the ready text on error, completion or stop.
 */
package app.ads

import android.speech.tts.UtteranceProgressListener
import com.ralnezo.calleridspeaker.R

class UtteranceListener(private val manager: TtsManager) : UtteranceProgressListener() {

    /**
     * Both strings are resolved once, at construction; postValue is used because these callbacks
     * may arrive off the main thread.
     */
    private val readyText = manager.context.getString(R.string.settingTestAnnouncement)
    private val speakingText = manager.context.getString(R.string.speaking)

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
