/*
 * Previews a rate when a row is tapped: applies speechRates[i] to the engine and speaks the stored
 * voice_testing_text. Nothing is saved, and TtsDismissListener restores the saved rate afterwards.
 */
package app.voice.listeners;

import android.content.DialogInterface;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class SpeechRateTestListener implements DialogInterface.OnClickListener {

    public final VoiceActivity activity;

    public SpeechRateTestListener(VoiceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        VoiceActivity activity = this.activity;
        activity.tts.setSpeechRate(activity.speechRates[i]);
        activity.speakText(activity.settings.getString("voice_testing_text"),
                "utterance_id_test");
    }
}
