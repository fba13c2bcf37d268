package app.settings.listeners;

import android.widget.CompoundButton;

import com.calldorado.android.ui.SettingsActivity;

/**
 * An [OnCheckedChangeListener] implementation that forwards toggle changes
 * to [SettingsActivity.saveAfterCallSwitch]:
 * - The first argument (`4`) identifies which setting is being updated.
 * - The second argument (`isChecked`) is the new boolean state.
 * - The third argument (`i0.getText().toString()`) supplies the current
 *   text of the activity's `i0` view.
 */
public final class SettingTextToggleListener implements CompoundButton.OnCheckedChangeListener{
        public final SettingsActivity activity;

        public SettingTextToggleListener(SettingsActivity settingsActivity) {
            this.activity = settingsActivity;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // i0 is read when the toggle fires. Setting 4 therefore gets the text as typed at that
            // moment, in the same call as the new checked state.
            activity.saveAfterCallSwitch(4, isChecked, activity.i0.getText().toString());
        }
    }
