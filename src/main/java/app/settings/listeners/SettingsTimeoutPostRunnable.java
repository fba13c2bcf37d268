/*
 * Posts SettingsInappTimeoutRunnable to the UI thread only while T0 is still false. Once T0 is
 * set, the timeout work is skipped.
 */
package app.settings.listeners;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsTimeoutPostRunnable implements Runnable {
	public final SettingsActivity activity;

	@Override
	public final void run() {
		if (!activity.T0) {
			activity.runOnUiThread(new SettingsInappTimeoutRunnable(activity));
		}
	}

	public SettingsTimeoutPostRunnable(SettingsActivity activity) {
		this.activity = activity;
	}
}
