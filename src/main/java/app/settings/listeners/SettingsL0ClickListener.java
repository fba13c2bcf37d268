/*
 * Forwards a click to the activity's L0 view through performClick, so L0's own click handling runs
 * as if L0 were tapped directly.
 */
package app.settings.listeners;

import android.view.View;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsL0ClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		activity.L0.performClick();
	}

	public SettingsL0ClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
