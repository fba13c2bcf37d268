/*
 * Saves switch 6 through saveSwitch on every checked-state change, passing only the new state;
 * unlike the after-call toggles, it reads no label text.
 */
package app.settings.listeners;

import android.widget.CompoundButton;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsOptionSixToggle implements CompoundButton.OnCheckedChangeListener {
	public final SettingsActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.saveSwitch(6, isChecked);
	}

	public SettingsOptionSixToggle(SettingsActivity activity) {
		this.activity = activity;
	}
}
