/*
 * Saves switch 0 through saveSwitch each time its checked state changes, passing only the new
 * state; it reads no label text.
 */
package app.settings.listeners;

import android.widget.CompoundButton;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsOptionZeroToggle implements CompoundButton.OnCheckedChangeListener {
	public final SettingsActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.saveSwitch(0, isChecked);
	}

	public SettingsOptionZeroToggle(SettingsActivity activity) {
		this.activity = activity;
	}
}
