package tts

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.support.v4.media.session.PermissionHelpers
import app.data.SettingsStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Speaks a text a number of times with the stored engine, language and speech rate, suspending
 * until the last utterance ends. Built with [create], released with [shutdown].
 */
class TtsSpeaker private constructor(val context: Context) {
    lateinit var tts: TextToSpeech

    /**
     * Speaks [text] [times] times, [delayMillis] apart. [listener], when given, also receives the
     * progress of every utterance.
     */
    suspend fun speak(text: String, times: Int, delayMillis: Long, listener: UtteranceProgressListener?) {
        repeat(times) { index ->
            if (index > 0) delay(delayMillis)
            suspendCancellableCoroutine<Unit> { continuation ->
                tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        listener?.onStart(utteranceId)
                    }

                    override fun onDone(utteranceId: String?) {
                        listener?.onDone(utteranceId)
                        if (continuation.isActive) continuation.resume(Unit)
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onError(utteranceId: String?) {
                        @Suppress("DEPRECATION")
                        listener?.onError(utteranceId)
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                })
                continuation.invokeOnCancellation { tts.stop() }
                if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, Bundle(), "speaker_$index") != TextToSpeech.SUCCESS
                    && continuation.isActive) continuation.resume(Unit)
            }
        }
    }

    fun shutdown() {
        tts.stop()
        tts.shutdown()
    }

    companion object {
        /** Binds the saved engine (or the default one) and applies the saved language and rate. */
        suspend fun create(context: Context): TtsSpeaker = suspendCancellableCoroutine { continuation ->
            val speaker = TtsSpeaker(context)
            val settings = SettingsStore.getInstance(context)
            val listener = TextToSpeech.OnInitListener { status ->
                if (status == TextToSpeech.SUCCESS) {
                    val language = settings.getString("tts_language")
                    if (language.isNotBlank()) speaker.tts.setLanguage(PermissionHelpers.toLocale(language))
                    val rate = settings.getFloat()
                    if (rate > 0f) speaker.tts.setSpeechRate(rate)
                }
                if (continuation.isActive) continuation.resume(speaker)
            }
            val engine = settings.getString("tts_engine")
            speaker.tts = if (engine.isBlank()) TextToSpeech(context, listener)
            else TextToSpeech(context, listener, engine)
        }
    }
}
