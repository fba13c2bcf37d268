/*
 * Dialog button handler that saves a seekbar's progress as an int under prefKey. It refreshes the
 * summary with b.b0.q.x, using the dialog_time_delay plurals and the same progress.
 * ProgressTextListener makes the same call, so the saved summary matches the live one.
 */
package app.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.R;

import app.calldorado.AppPreferences;

public final class DelayClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final SeekBar seekBar;
    public final AppPreferences prefs;
    public final String prefKey;
    public final TextView summary;

    public DelayClickListener(SeekBar seekBar, AppPreferences appPreferences, String key, TextView textView, Activity activity) {
        this.seekBar = seekBar;
        this.prefs = appPreferences;
        this.prefKey = key;
        this.summary = textView;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SeekBar seekBar = this.seekBar;
        AppPreferences appPreferences = this.prefs;
        String key = this.prefKey;
        TextView textView = this.summary;
        Activity activity = this.activity;
        // The raw progress is stored unscaled, so the preference holds whatever range the seekbar
        // was given.
        int progress = seekBar.getProgress();
        appPreferences.beginEdit();
        appPreferences.editor.putInt(key, progress);
        appPreferences.applyPending();
        textView.setText(b.b0.q.x(activity, R.plurals.dialog_time_delay, progress));
    }
}
