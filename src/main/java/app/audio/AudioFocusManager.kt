package app.audio

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import app.data.SettingsStore
import kotlin.math.roundToInt

class AudioFocusManager(context: Context) {
    /**
     * The application context is kept because the instance lives in a static field and must not
     * hold an Activity.
     */
    val context: Context = context.getApplicationContext()
    val audioManager: AudioManager = ContextCompat.getSystemService(this.context, AudioManager::class.java)!!

    lateinit var focusRequestCompat: AudioFocusRequestCompat

    /**
     * Releases any previously requested audio focus.
     */
    fun abandonFocus() {
        // Abandoning before any request would otherwise throw on the uninitialized lateinit field.
        if (::focusRequestCompat.isInitialized) {
            val focusRequest = focusRequestCompat
            if (audioManager == null) {
                throw IllegalArgumentException("AudioManager must not be null")
            }
            // From API 26 focus is released through the stored AudioFocusRequest; older versions
            // release it by listener.
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
        }
    }

    /**
     * Abandons any earlier request, then requests audio focus with the attributes set up by
     * [audioAttributes].
     *
     * @param focusGain           The type of audio focus gain that should be requested.
     * @param audioAttributes     Sets up the attributes passed to the focus request.
     * @param focusChangeListener The listener to be notified of audio focus changes.
     * @return The status of the focus gain request, either
     * [AudioManager.AUDIOFOCUS_REQUEST_FAILED] or
     * [AudioManager.AUDIOFOCUS_REQUEST_GRANTED].
     */
    fun requestFocus(focusGain: Int,
                     audioAttributes: (AudioAttributesCompat.Builder) -> Unit,
                     focusChangeListener: AudioManager.OnAudioFocusChangeListener): Int {
        // The stored request is replaced below, so the previous one must be released first or it
        // could never be abandoned.
        abandonFocus()
        val status: Int

        // request focus
        if (focusGain != AudioManager.AUDIOFOCUS_GAIN && focusGain != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT && focusGain != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK && focusGain != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
            // Only the four AUDIOFOCUS_GAIN types are accepted; anything else fails before a
            // request is built or stored.
            throw IllegalArgumentException(String.format("Illegal audio focus gain type %s", focusGain))
        }
        val builder = AudioAttributesCompat.Builder()
        audioAttributes(builder)
        val focusAttrs = builder.build()
        // Focus changes are delivered on the main thread.
        val focusRequest = AudioFocusRequestCompat.Builder(focusGain)
            .setOnAudioFocusChangeListener(focusChangeListener, Handler(Looper.getMainLooper()))
            .setAudioAttributes(focusAttrs).build()
        // save the focus request so it can be abandoned later
        focusRequestCompat = focusRequest
        if (audioManager == null) {
            throw IllegalArgumentException("AudioManager must not be null")
        }
        // Before API 26 the request goes by listener and stream type, not attributes.
        status = AudioManagerCompat.requestAudioFocus(audioManager, focusRequest)
        return status
    }

    /**
     * The value is in raw stream steps, not percent; null means the stream's current volume. With
     * max 15 and value 7: 7 / 15 * 100 = 46.67, rounded to 47.
     */
    fun volumeOf(stream: Int, value: Int?): LazyViewModelFactory {
            val maxVolume = audioManager.getStreamMaxVolume(stream)
            val volume = value ?: audioManager.getStreamVolume(stream)
            val percent = ((volume.toDouble() / maxVolume) * 100.0).roundToInt()
            return LazyViewModelFactory(stream, percent)
        }


    /**
     * Gets the volume of the music stream, using the value saved under [streamKey] if there
     * is one and the stream's maximum volume otherwise.
     *
     * @param streamKey The settings key of the saved volume
     * @return The music stream and its volume in percent
     */
    fun getVolumeFor(streamKey: String): LazyViewModelFactory {

        val settings = SettingsStore.instance(context)

        var percent : Int

        // With no saved value the stream's maximum is used, which gives 100 percent.
        if(settings.prefs.contains(streamKey)) {

            percent = settings.getInt(streamKey)
        } else {

            percent = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }

        return volumeOf(AudioManager.STREAM_MUSIC,percent)

    }

    /** The volume of [stream] in percent, as [volumeOf] gives it. */
    fun currentVolume(stream: Int, value: Int?): LazyViewModelFactory = volumeOf(stream, value)

    fun setVolume(volume: LazyViewModelFactory) {
        val stream = volume.stream
        val max = audioManager.getStreamMaxVolume(stream)
        // With percent 47 and max 15: 0.47 * 15 = 7.05, rounded to step 7.
        val value = volume.percent / 100f * max
        val flags = volume.flags

        val roundedValue = value.roundToInt()

            try {

                // Any exception is printed and not rethrown, so callers never see a failed volume
                // change.
                audioManager.setStreamVolume(stream, roundedValue, flags)
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

        }

    companion object {
        @JvmField
        @Volatile
        var instance: AudioFocusManager? = null

        @JvmField
        val cache = LinkedHashMap<Any, Any>()

        /** Stream volumes saved before an announcement changed them, by stream. */
        @JvmField
        val savedVolumes = HashMap<Int, LazyViewModelFactory>()

        /**
         * Double-checked locking over the volatile field; the context is only used by the call
         * that creates the instance.
         */
        fun getInstance(context: Context): AudioFocusManager? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AudioFocusManager(context)
                    }
                }
            }
            return instance
        }
    }
}
