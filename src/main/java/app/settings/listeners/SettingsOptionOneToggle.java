/*
 * Saves after-call switch 1 on every checked-state change. It passes the new state and the text
 * currently shown by f0, converted to a string.
 */
package app.settings.listeners;

import android.widget.CompoundButton;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsOptionOneToggle implements CompoundButton.OnCheckedChangeListener {
	public final SettingsActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.saveAfterCallSwitch(1, isChecked, activity.f0.getText().toString());
	}

	public SettingsOptionOneToggle(SettingsActivity activity) {
		this.activity = activity;
	}
}
