package tts

import android.content.Context
import android.speech.tts.UtteranceProgressListener
import app.audio.AudioFocusManager
import app.audio.LazyViewModelFactory

/**
 * The speaker of TTSWorker. When [volumeChanged], the [changedVolumes] are set before speaking;
 * [shutdown] puts back the volumes saved in AudioFocusManager.savedVolumes and releases the engine.
 */
class TtsEngine(val speaker: TtsSpeaker) {
    val context: Context = speaker.context
    val audioFocusManager: AudioFocusManager = AudioFocusManager.getInstance(context)!!
    var volumeChanged = false
    val changedVolumes = ArrayList<LazyViewModelFactory>()

    suspend fun speak(text: String?, times: Int, delayMillis: Long, listener: UtteranceProgressListener?) {
        if (text == null) return
        if (volumeChanged) {
            for (volume in changedVolumes) audioFocusManager.setVolume(volume)
        }
        speaker.speak(text, times, delayMillis, listener)
    }

    fun shutdown() {
        if (volumeChanged) {
            for (volume in changedVolumes) {
                AudioFocusManager.savedVolumes.remove(volume.stream)?.let { audioFocusManager.setVolume(it) }
            }
            changedVolumes.clear()
            volumeChanged = false
        }
        speaker.shutdown()
    }
}
