/*
 * Live preview for a volume slider. Each change sets the stream volume to the slider position,
 * shows the percentage that formatPercentage builds from that position and baseIndex, and speaks
 * speechText so the new level can be heard. Touch start and stop do nothing.
 */
package app.voice.listeners;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VoiceActivity activity;
    public final TextView view;
    public final int baseIndex;
    public final String speechText;

    public VolumeSeekListener(VoiceActivity activity, TextView view, int baseIndex, String speechText) {
        this.activity = activity;
        this.view = view;
        this.baseIndex = baseIndex;
        this.speechText = speechText;
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        AudioManager audioManager = this.activity.audioManager;
        // The progress value is used directly as the volume index, so the slider's range sets
        // which levels can be reached.
        audioManager.setStreamVolume(3, i, 0);

        view.setText(this.activity.formatPercentage(i, baseIndex));

        // Runs on every change, whether or not it came from the user, and reuses one utterance id.
        activity.speakText(speechText, "utterance_id_volume");

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
