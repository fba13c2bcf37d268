/*
 * Shows an opt-in dialog for sharing, with title, message and positive label from the AppConfig
 * string provider and SettingsActivity$4 as the last argument. The negative label is passed as an
 * empty string rather than a provider string.
 */
package app.settings.listeners;

import android.view.View;

import app.data.AppConfig;

import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.SettingsActivity$4;
import com.calldorado.util.CalldoradoHelper;

public final class SettingsShareClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		// Strings are looked up with the activity itself as context, not its context field.
		CalldoradoHelper.showOptinDialog(activity, AppConfig.WeatherStringsProvider(this.activity).shareDialogTitle, AppConfig.WeatherStringsProvider(this.activity).shareDialogMessage, AppConfig.WeatherStringsProvider(this.activity).shareDialogPositive, "",
				new SettingsActivity$4(activity));
	}

	public SettingsShareClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
