/*
 * Forwards a click to the activity's H0 view through performClick, so H0's own click handling runs
 * as if H0 were tapped directly.
 */
package app.settings.listeners;

import android.view.View;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsH0ClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		activity.H0.performClick();
	}

	public SettingsH0ClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
