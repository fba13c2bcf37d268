/*
 * Shows an opt-in dialog through CalldoradoHelper.showOptinDialog with settings strings from
 * AppConfig, passing SettingsActivity$24 as its final argument. The tap does nothing else, and the
 * activity reference is fixed at construction.
 */
package app.settings.listeners;

import android.view.View;

import app.data.AppConfig;

import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.SettingsActivity$24;
import com.calldorado.util.CalldoradoHelper;

public final class SettingsDialogClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		// Title and message use the context field, the labels use the application context; only the
		// negative label is upper-cased.
		CalldoradoHelper.showOptinDialog(activity, AppConfig.WeatherStringsProvider(activity.context).settingsDialogTitle, AppConfig.WeatherStringsProvider(this.activity.context).settingsDialogMessage, AppConfig.WeatherStringsProvider(this.activity.getApplicationContext()).settingsDialogPositive, AppConfig.WeatherStringsProvider(activity.getApplicationContext()).dialogNegative.toUpperCase(), new SettingsActivity$24(activity));
	}

	public SettingsDialogClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
