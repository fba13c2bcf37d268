/*
 * When run, sets the label of the test voice button on the activity held by the given
 * UtteranceListener to the given text.
 */
package app.voice.listeners;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class UpdateTextRunnable implements Runnable {
    public final VoiceActivity.UtteranceListener activity;
    public final String text;

    public UpdateTextRunnable(VoiceActivity.UtteranceListener activity, String text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    public final void run() {
        activity.voiceActivity.testVoiceButton.setText(text);
        return;
    }

}
