package tts

import app.alert.Repeat
import app.audio.LazyViewModelFactory

/**
 * One announcement for TTSWorker: [text] spoken after [delayMillis], repeated by [policy], with
 * the stream [volumes] set while it speaks.
 */
class AnnouncementRequest(
    val text: String?,
    val delayMillis: Long,
    val policy: Repeat,
    val volumes: List<LazyViewModelFactory>
)
