/*
 * Seekbar listener that rewrites the summary on every progress change, using b.b0.q.x with the
 * dialog_time_delay plurals and the new progress.
 */
package app.feedback;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.R;

public class ProgressTextListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView summary;
    public final Activity activity;

    public ProgressTextListener(TextView textView, Activity activity) {
        this.summary = textView;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so programmatic setProgress calls refresh the text too.
        this.summary.setText(b.b0.q.x(this.activity, R.plurals.dialog_time_delay, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
