/*
 * Reacts to audio focus changes for an AudioPlayer: on any kind of loss it gives focus back
 * through the player's AudioFocusManager and stops the media player if it is playing.
 */
package app.audio

import android.media.AudioManager

class FocusChangeListener(val owner: AudioPlayer) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        val owner = this.owner
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            owner.audioFocus.abandonFocus()
            val mediaPlayer = owner.mediaPlayer
            if (mediaPlayer != null && mediaPlayer.isPlaying) mediaPlayer.stop()
        }
    }
}
