/*
 * Saves a speech rate choice. The index comes from the row checked in the dialog's list, and when
 * it differs from the row checked on open, the matching speechRates value is stored and the
 * matching speedLabels entry is shown. Both arrays must follow the dialog's row order.
 */
package app.voice.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import app.calldorado.AppPreferences;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class SpeechRateListener implements DialogInterface.OnClickListener
{
    public final  VoiceActivity activity;
    public final  int           currentIndex;
    public final  TextView      rateLabel;

    public SpeechRateListener(VoiceActivity activity, int index, TextView rateLabel)
    {
        this.activity = activity;
        this.currentIndex = index;
        this.rateLabel = rateLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Position currently checked in the dialog's list
        int actualIndex = ((b.b.c.h_2) dialog).c.g.getCheckedItemPosition();
        // `which` is not used here, so the button pressed does not decide the index; an unchanged
        // row writes nothing.
        if (currentIndex != actualIndex)
        {
            AppPreferences p1 = activity.settings;
            p1.beginEdit();
            p1.editor.putFloat("tts_speech_rate", activity.speechRates[actualIndex]);
            p1.applyPending();
            rateLabel.setText(activity.speedLabels[actualIndex]);
        } else
        {
            // Speed rate not changed
        }

    }
}
