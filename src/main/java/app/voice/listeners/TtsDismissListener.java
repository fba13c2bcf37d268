/*
 * When a dialog is dismissed, stops any speech and sets the engine back to the saved
 * tts_speech_rate, undoing rates applied for previews; does nothing if no engine exists yet.
 */
package app.voice.listeners;

import android.content.DialogInterface;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class TtsDismissListener implements DialogInterface.OnDismissListener {
    public final VoiceActivity activity;

    public TtsDismissListener(VoiceActivity voiceActivity) {
        super();
        activity = voiceActivity;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        VoiceActivity voiceActivity = activity;
        if (voiceActivity.tts != null) {
            voiceActivity.tts.stop();
            activity.tts.setSpeechRate(activity.settings.getFloat("tts_speech_rate"));
        }
    }
}
