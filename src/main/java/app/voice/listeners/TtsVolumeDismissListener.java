/*
 * When the volume dialog is dismissed, sets the stream volume back to the level captured when this
 * listener was built and stops any speech. This undoes the volume changes the seek listeners made
 * while previewing.
 */
package app.voice.listeners;

import android.content.DialogInterface;
import android.media.AudioManager;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class TtsVolumeDismissListener implements DialogInterface.OnDismissListener{

    public final VoiceActivity activity;
    public final int volume;

    public TtsVolumeDismissListener(VoiceActivity activity, int volume) {
        this.activity = activity;
        this.volume = volume;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        AudioManager audioManager = this.activity.audioManager;
        audioManager.setStreamVolume(3, this.volume, 0);

        if (this.activity.tts != null) {
            this.activity.tts.stop();
        }
    }
}
