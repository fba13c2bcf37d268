/*
 * Saves the battery slider's value when the battery dialog is confirmed. The new percentage text
 * is then pushed to the hosting activity.
 */
package app.settings.flash;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.ralnezo.calleridspeaker.R;

public final class BatteryLevelDialogListener implements DialogInterface.OnClickListener {
    private final FlashBatteryDialogFragment fragment;
    private final SeekBar seekBar;

    public BatteryLevelDialogListener(final FlashBatteryDialogFragment fragment, final SeekBar seekBar) {
        this.fragment = fragment;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Save value when dialog is confirmed
        final int value = seekBar.getProgress() * 5 + 5;
        // prefs is assigned in the fragment's onCreateDialog, which also creates this listener, so
        // it is set by the time the button is pressed.
        fragment.prefs.beginEdit();
        fragment.prefs.editor.putInt("flash_battery_level", value);
        fragment.prefs.applyPending();

        // The hosting activity must implement BatteryLevelCallback, or this cast throws after the
        // value has already been saved.
        final FlashBatteryDialogFragment.BatteryLevelCallback callback =
                (FlashBatteryDialogFragment.BatteryLevelCallback) fragment.requireActivity();
        callback.setSummary(fragment.getString(R.string.percentage, value));
    }
}
