/*
 * Shows an opt-in dialog for sharing information, with title, button labels and body taken from
 * the AppConfig string provider for the activity's context field, and SettingsActivity$5 as the
 * last argument.
 */
package app.settings.listeners;

import android.view.View;

import app.data.AppConfig;

import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.SettingsActivity$5;
import com.calldorado.util.CalldoradoHelper;

public final class SettingsShareInfoClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		// The body joins the opening, middle and closing strings with a blank line between each;
		// for parts A, B and C it becomes "A\n\nB\n\nC".
		String body = AppConfig.WeatherStringsProvider(this.activity.context).shareInfoOpening + "\n\n" + AppConfig.WeatherStringsProvider(this.activity.context).shareInfoMiddle + "\n\n" + AppConfig.WeatherStringsProvider(this.activity.context).shareInfoClosing;
		CalldoradoHelper.showOptinDialog(activity, AppConfig.WeatherStringsProvider(this.activity.context).shareInfoTitle, body, AppConfig.WeatherStringsProvider(this.activity.context).shareInfoPositive, AppConfig.WeatherStringsProvider(this.activity.context).dialogNegative, new SettingsActivity$5(activity));
	}

	public SettingsShareInfoClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
