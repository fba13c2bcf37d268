/*
 * Builds a dialog for choosing a percentage in 5-percent steps, stored under flash_battery_level.
 * The stored value sets the label and the slider position, and the label follows the slider as it
 * moves. Saving happens only in BatteryLevelDialogListener, which reads the slider and writes
 * through the prefs field set here. Cancel leaves the stored value unchanged.
 */
package app.settings.flash;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.calldorado.AppPreferences;

import com.ralnezo.calleridspeaker.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FlashBatteryDialogFragment extends DialogFragment {
    public AppPreferences prefs;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflate custom layout
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.layout_dialog_battery, null);

        // Restore saved value from preferences
        prefs = AppPreferences.getInstanceWithContext(requireContext());
        // The shown text uses the stored number as is, while the slider below gets it converted to
        // a step.
        final int valueFromPreference = prefs.getInt("flash_battery_level");

        // Setup text
        final TextView progressText = view.findViewById(R.id.text_progress);
        progressText.setText(getString(R.string.percentage, valueFromPreference));

        // Setup slider: each step is 5 percent
        final SeekBar progressBar = view.findViewById(R.id.seekBar_battery_progress);
        // Inverse of step*5+5: a stored 40 gives step 7. ProgressBar clamps values outside its
        // range, and the following setMax pulls anything above 15 down to 15.
        progressBar.setProgress(valueFromPreference / 5 - 1);
        // Steps 0 to 15 cover 16 positions, from 5 to 80 percent.
        progressBar.setMax(15);
        // The listener is attached after the initial setProgress, so the starting label comes from
        // the stored value set above, not from this callback.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText(getString(R.string.percentage, progress * 5 + 5));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Build dialog
        return new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.flash_battery_percent_title)
                .setView(view)
                .setPositiveButton(R.string.save, new BatteryLevelDialogListener(this, progressBar))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The hosting activity must implement this for the save button to update its summary.
     */
    public interface BatteryLevelCallback {
        void setSummary(String summary);
    }
}
