/*
 * Fills an AudioAttributesCompat.Builder with one of two fixed content-type and usage pairs,
 * picked by kind, for AudioFocusManager.requestFocus to build its focus request from.
 */
package app.audio

import androidx.media.AudioAttributesCompat

class AudioAttributesSetup(val kind: Int) : (AudioAttributesCompat.Builder) -> Unit {
    override fun invoke(focusBuilder: AudioAttributesCompat.Builder) {
        when (kind) {
            0 -> {
                focusBuilder.setContentType(1)
                focusBuilder.setUsage(11)
            }
            else -> {
                // Any kind but 0 lands here, so SETUP_REQUEST_FOCUS does.
                focusBuilder.setUsage(1)
                focusBuilder.setContentType(2)
            }
        }
    }

    companion object {
        @JvmField
        val SETUP_DEFAULT = AudioAttributesSetup(0)

        @JvmField
        val SETUP_REQUEST_FOCUS = AudioAttributesSetup(1)
    }
}
