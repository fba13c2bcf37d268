/*
 * Handles the in-app timeout by logging it, setting U0, then branching on V0. With V0 true it
 * calls finishDeletion only if T0 was still false; with V0 false it sets T0 and starts a
 * ThirdPartyDataCleaner with SettingsActivity$19 as its last argument.
 */
package app.settings.listeners;

import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.SettingsActivity$19;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.third_party.ThirdPartyDataCleaner;

import app.utils.MiscUtils;

public final class SettingsInappTimeoutRunnable implements Runnable {
	public final SettingsActivity activity;

	@Override
	public final void run() {
		String tag = SettingsActivity.TAG;
		CalldoradoLog.debug(tag, "Inapp timeout! Moving on.");
		activity.U0 = true;
		if (activity.V0) {
			MiscUtils.appendBooleanAndLog(new StringBuilder("setTimeOutTask inApp3rdPartyDataCleared = "), activity.T0, tag);
			// T0 guards finishDeletion, so it runs only when T0 was still false.
			if (!activity.T0) {
				activity.T0 = true;
				activity.finishDeletion();
			}
		} else {
			CalldoradoLog.debug(tag, "cdo3rdPartyDataCleared not cleared..clearing them now");
			// T0 is set before the cleaner starts, so a later SettingsTimeoutPostRunnable run sees
			// it and posts nothing.
			activity.T0 = true;
			ThirdPartyDataCleaner cleaner = new ThirdPartyDataCleaner(activity, false, new SettingsActivity$19(activity));
			cleaner.execute();
		}
	}

	public SettingsInappTimeoutRunnable(SettingsActivity activity) {
		this.activity = activity;
	}
}
