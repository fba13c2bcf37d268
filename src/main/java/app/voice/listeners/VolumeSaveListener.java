/*
 * Saves the volume dialog's two sliders on a button press. The call slider's progress goes to
 * voice_call_announce_volume and the SMS slider's to voice_sms_announce_volume, each through its
 * own beginEdit/applyPending pair. Only the raw slider positions are stored; the stream volume is
 * not set here.
 */
package app.voice.listeners;

import android.content.DialogInterface;
import android.widget.SeekBar;

import app.calldorado.AppPreferences;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class VolumeSaveListener implements DialogInterface.OnClickListener
{
    public final VoiceActivity activity;
    public final SeekBar callVolumeBar;
    public final SeekBar smsVolumeBar;

    public VolumeSaveListener(VoiceActivity activity, SeekBar callVolumeBar, SeekBar smsVolumeBar) {
        this.activity = activity;
        this.callVolumeBar = callVolumeBar;
        this.smsVolumeBar = smsVolumeBar;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        VoiceActivity activity = this.activity;
        SeekBar seekBar = this.callVolumeBar;
        AppPreferences p1 = activity.settings;
        int progress = seekBar.getProgress();
        p1.beginEdit();
        p1.editor.putInt("voice_call_announce_volume", progress);
        p1.applyPending();

        AppPreferences p2 = activity.settings;
        p2.beginEdit();
        p2.editor.putInt("voice_sms_announce_volume", smsVolumeBar.getProgress());
        p2.applyPending();
    }

}
