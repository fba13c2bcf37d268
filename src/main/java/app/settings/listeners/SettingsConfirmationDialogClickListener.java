/*
 * Opens a confirmation dialog on tap. The title, message and upper-cased button labels come from
 * the AppConfig string provider for the activity, and both button text colors come from the
 * application's color scheme.
 */
package app.settings.listeners;

import android.view.View;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.Dialogs.ConfirmationDialog;
import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.SettingsActivity$21;

/**
 * Builds a ConfirmationDialog and keeps it in deleteConfirmationDialog, replacing any earlier reference, with
 * SettingsActivity$21 as the last argument.
 */
public final class SettingsConfirmationDialogClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		// The string provider is fetched once per string argument and the color scheme once per
		// color. No show call is made here; the dialog is only constructed and stored.
		activity.deleteConfirmationDialog = new ConfirmationDialog(this.activity, AppConfig.WeatherStringsProvider(this.activity).confirmDialogTitle, AppConfig.WeatherStringsProvider(this.activity).confirmDialogMessage, AppConfig.WeatherStringsProvider(this.activity).confirmDialogPositive.toUpperCase(), AppConfig.WeatherStringsProvider(this.activity).confirmDialogNegative.toUpperCase(), CalldoradoApplication.getInstance(this.activity).getColorScheme().getButtonTextColor(), CalldoradoApplication.getInstance(this.activity).getColorScheme().getButtonTextColor(), new SettingsActivity$21(activity));
	}

	public SettingsConfirmationDialogClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
