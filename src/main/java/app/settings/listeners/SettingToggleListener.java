package app.settings.listeners;

import android.widget.CompoundButton;

import com.calldorado.android.ui.SettingsActivity;

/**
 * An [OnCheckedChangeListener] wrapper class that invokes [SettingsActivity.saveSwitch]
 * with the id `7` and the new checked state.
 */

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final SettingsActivity activity;

        public SettingToggleListener(SettingsActivity settingsActivity) {
            this.activity = settingsActivity;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Every change, on or off, is forwarded as setting 7 with the new state. The button
            // argument is ignored.
            activity.saveSwitch(7, isChecked);
        }
    }
