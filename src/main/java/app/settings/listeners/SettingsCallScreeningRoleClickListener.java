package app.settings.listeners;

import android.app.role.RoleManager;
import android.os.Build;
import android.view.View;

import com.calldorado.android.ui.SettingsActivity;

/**
 * Without the call screening role on API 29+, asks for it; otherwise calls w.
 */
public final class SettingsCallScreeningRoleClickListener implements View.OnClickListener {
	public final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		SettingsActivity activity = this.activity;
		String str = SettingsActivity.m;
		// RoleManager exists only from API 29, so older versions go straight to w.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			activity.w();
		} else {
			RoleManager rm = activity.B.getSystemService(RoleManager.class);
			// When the role is unavailable, the click does nothing.
			if (rm.isRoleAvailable("android.app.role.CALL_SCREENING")) {
				if (rm.isRoleHeld("android.app.role.CALL_SCREENING")) {
					activity.w();
				} else {
					// 1988 is the request code the result comes back with.
					activity.startActivityForResult(rm.createRequestRoleIntent("android.app.role.CALL_SCREENING"), 1988);
				}
			}
		}

	}

	public SettingsCallScreeningRoleClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
