package app.settings.listeners;

import android.widget.CompoundButton;

import app.utils.MiscUtils;

import com.calldorado.android.ui.SettingsActivity;

/**
 * An [OnCheckedChangeListener] implementation that logs toggle changes and
 * forwards them to [SettingsActivity.saveAfterCallSwitch] with the following parameters:
 * - **type**: `2`, i.e., the identifier for this setting.
 * - **isChecked**: the new boolean state of the switch.
 * - **extra**: the current text of the activity's `g0` view.
 */

public final class SettingAltToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final SettingsActivity activity;

        public SettingAltToggleListener(SettingsActivity settingsActivity) {
            this.activity = settingsActivity;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // This is the static string field TAG, the log tag. It is passed with
            // the new state to logConcatBoolean.
            String tag = SettingsActivity.TAG;
            MiscUtils.logConcatBoolean(isChecked, "setClickHandlers: ", tag);
            // g0 is read at toggle time, so setting 2 receives the current text together with the
            // new checked state.
            activity.saveAfterCallSwitch(2, isChecked, activity.g0.getText().toString());
        }
    }
