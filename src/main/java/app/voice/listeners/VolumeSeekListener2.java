/*
 * Live preview for a second volume slider, with the same steps: each change sets the stream volume
 * to the slider position, shows the percentage formatPercentage makes from it and baseIndex, and
 * speaks speechText at the new level. Touch start and stop are left empty.
 */
package app.voice.listeners;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public class VolumeSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    public final VoiceActivity activity;
    public final TextView view;
    public final int baseIndex;
    public final String speechText;

    public VolumeSeekListener2(VoiceActivity activity, TextView view, int baseIndex, String speechText) {
        this.activity = activity;
        this.view = view;
        this.baseIndex = baseIndex;
        this.speechText = speechText;
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        AudioManager audioManager = this.activity.audioManager;
        // The slider position goes straight to the stream as its volume index, so the slider's
        // range bounds the levels that can be set.
        audioManager.setStreamVolume(3, i, 0);
        view.setText(this.activity.formatPercentage(i, baseIndex));
        // Speaks on every progress change, user-made or not, with the shared volume utterance id.
        activity.speakText(speechText, "utterance_id_volume");
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
