package app.settings.listeners;

import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.WebPageDialog;

/**
 * Shows the terms page in a WebPageDialog, stretches it to the display size, then records a stats
 * event.
 */
public final class SettingsTermsClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		// The page address is fixed here; the activity's context field is the dialog's context.
		Dialog dialog = new WebPageDialog(activity.context, "https://calldorado.com/?p=998");
		// Shown before sizing, so setLayout applies to an attached window; both values are the
		// display size in pixels.
		dialog.show();

		try {
			Display display = ((WindowManager) this.activity.context.getSystemService("window")).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dialog.getWindow().setLayout(width, height);
			StatsReceiver.sendEventNow(this.activity.context, "settings_click_readterms");
		} catch (NullPointerException ignored) {
			// Sizing and the stats event are skipped when the window or display is missing.
		}

	}

	public SettingsTermsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
