package app.audio

import android.media.AudioAttributes

class AudioAttributesSetup(val kind: Int) : (t0.a_2) -> Unit {
    override fun invoke(focusBuilder: t0.a_2) {
        // Content type 1 is CONTENT_TYPE_SPEECH and 2 is CONTENT_TYPE_MUSIC; every kind other than
        // 0 takes the music branch.
        when (kind) {
            0 -> {
                (focusBuilder.a.d as AudioAttributes.Builder).setContentType(1)
                focusBuilder.a.s(11)
            }
            else -> {
                focusBuilder.a.s(1)
                (focusBuilder.a.d as AudioAttributes.Builder).setContentType(2)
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
