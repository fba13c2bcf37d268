/*
 * Handles a pick in the speech engine dialog. When the picked row differs from the row checked
 * when the dialog opened, it maps the label back to its engine key and stores it, clears the saved
 * language, and rebuilds the activity's TextToSpeech for that engine, with the activity getting
 * the init callback. The dialog is dismissed either way.
 */
package app.voice.listeners;

import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

import app.calldorado.AppPreferences;

public final class EngineSelectListener implements DialogInterface.OnClickListener
{

    public final VoiceActivity activity;
    public final int           currentIndex;
    /**
     * Labels in dialog row order, so `which` indexes directly into this array.
     */
    public final String[]      engineNames;

    public EngineSelectListener(VoiceActivity activity, int index, String[] engineNames)
    {
        this.activity = activity;
        this.currentIndex = index;
        this.engineNames = engineNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (currentIndex != which)
        {
            String selected = engineNames[which];
            // The label is turned back into its key through engineLabels, so both must hold the
            // same display strings.
            String value = activity.findKeyByValue(activity.engineLabels, selected);
            activity.ttsEnginesSubtitle.setText(selected);
            AppPreferences p1 = activity.settings;
            p1.beginEdit();
            p1.editor.putString("tts_engine", value);
            p1.applyPending();

            AppPreferences p2 = activity.settings;
            p2.beginEdit();
            // The saved language is dropped on every engine change, so no language chosen under
            // the previous engine stays stored.
            p2.editor.remove("tts_language");
            p2.applyPending();

            if (activity.tts != null)
            {
                // A current engine is stopped and shut down before the field is replaced.
                activity.tts.stop();
                activity.tts.shutdown();
            }

            activity.tts = new TextToSpeech(activity, activity, value);
        } else
        {
            // Engine not changed
        }
        // Runs in both branches, so picking the current row also closes the dialog.
        dialog.dismiss();
    }
}
