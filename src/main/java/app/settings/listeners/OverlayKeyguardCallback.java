package app.settings.listeners;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.BaseActivity;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.AdOverlayModel;

/**
 * Restarts the overlay dismissal delay through scheduleOverlayRemoval, then clears keyguardCallback on
 * the activity.
 */
public final class OverlayKeyguardCallback implements BaseActivity.UserPresentListener {
	public final CallerIdActivity activity;

	@Override
	public final void onUserPresent() {
		AdOverlayModel adModel = activity.adModel;
		// The delay is remainingTime for a continued overlay and timeToDismiss otherwise.
		int timeToDismiss = adModel.isContinued ? adModel.remainingTime : adModel.timeToDismiss;
		CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onResume after keyguard dismissed: adOverlay timeToDismiss = " + timeToDismiss);
		activity.scheduleOverlayRemoval(timeToDismiss, "onResume 1");
		// keyguardCallback is cleared only after the delay has been used.
		activity.keyguardCallback = null;
	}

	public OverlayKeyguardCallback(CallerIdActivity activity) {
		this.activity = activity;
	}
}
