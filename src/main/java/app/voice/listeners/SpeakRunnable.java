/*
 * Speaks a text under an utterance id through the activity's TextToSpeech, first creating the
 * engine from the saved tts_engine value when none exists.
 */
package app.voice.listeners;

import android.speech.tts.TextToSpeech;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class SpeakRunnable implements Runnable {
    public final VoiceActivity activity;
    public final String text;
    public final String utteranceId;

    public SpeakRunnable(VoiceActivity activity, String text, String utteranceId) {
        this.activity = activity;
        this.text = text;
        this.utteranceId = utteranceId;
    }

    public final void run() {
        VoiceActivity activity = this.activity;
        String text = this.text;
        String utteranceId = this.utteranceId;
        // Creates the engine on first use with the saved engine; initialisation is asynchronous,
        // so this first speak runs once initialisation has completed.
        if (activity.tts == null) {
            activity.tts = new TextToSpeech(
                    activity,
                    status -> {
                        activity.onInit(status);
                        // The activity's onInit runs first in every case; the text is spoken only
                        // on success and only if the engine field is still set.
                        if (status == TextToSpeech.SUCCESS && activity.tts != null) {
                            activity.tts.speak(text, 0, null, utteranceId);
                        }
                    },
                    activity.settings.getString("tts_engine"));
            // Returning here keeps the text from being spoken twice, since the init callback
            // speaks it.
            return;
        }
        activity.tts.speak(text, 0, null, utteranceId);
    }

}
