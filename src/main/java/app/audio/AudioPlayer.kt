package app.audio

import android.content.Context
import android.media.MediaPlayer

/**
 * The one player of the full-charge alarm sound, with the audio focus it holds while playing.
 */
class AudioPlayer(val context: Context) {
    val audioFocus: AudioFocusManager = AudioFocusManager.getInstance(context)!!
    var mediaPlayer: MediaPlayer? = null

    companion object {
        @Volatile
        var instance: AudioPlayer? = null
    }
}
