/*
 * Sends a tap either to the blocked-numbers screen or to the system request for the call-screening
 * role. Below Android Q it always opens blocked numbers.
 */
package app.settings.listeners;

import android.app.role.RoleManager;
import android.os.Build;
import android.view.View;

import com.calldorado.android.ui.SettingsActivity;

public final class SettingsCallScreeningRoleClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			activity.openBlockedNumbers();
		} else {
			RoleManager rm = activity.context.getSystemService(RoleManager.class);
			// If the device does not offer the role, the tap does nothing. If the role is
			// available but not held, the request intent starts with request code 1988.
			if (rm.isRoleAvailable("android.app.role.CALL_SCREENING")) {
				if (rm.isRoleHeld("android.app.role.CALL_SCREENING")) {
					activity.openBlockedNumbers();
				} else {
					activity.startActivityForResult(rm.createRequestRoleIntent("android.app.role.CALL_SCREENING"), 1988);
				}
			}
		}

	}

	public SettingsCallScreeningRoleClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
