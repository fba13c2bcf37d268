/*
 * Saves after-call switch 3 whenever its checked state changes. It passes the new state and the
 * current text of h0, converted to a string.
 */
package app.settings.listeners;

import android.widget.CompoundButton;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsOptionThreeToggle implements CompoundButton.OnCheckedChangeListener {
	public final SettingsActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.saveAfterCallSwitch(3, isChecked, activity.h0.getText().toString());
	}

	public SettingsOptionThreeToggle(SettingsActivity activity) {
		this.activity = activity;
	}
}
