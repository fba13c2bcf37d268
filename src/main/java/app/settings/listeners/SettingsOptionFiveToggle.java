/*
 * Saves after-call switch 5 whenever its checked state changes. It passes the new state and the
 * current text of k0, converted to a string.
 */
package app.settings.listeners;

import android.widget.CompoundButton;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsOptionFiveToggle implements CompoundButton.OnCheckedChangeListener {
	public final SettingsActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.saveAfterCallSwitch(5, isChecked, activity.k0.getText().toString());
	}

	public SettingsOptionFiveToggle(SettingsActivity activity) {
		this.activity = activity;
	}
}
