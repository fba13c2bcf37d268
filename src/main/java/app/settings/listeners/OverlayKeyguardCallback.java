package app.settings.listeners;

import com.calldorado.android.ui.BaseActivity;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.uue;

/**
 * Restarts the overlay dismissal delay through N, then clears l on the activity.
 */
public final class OverlayKeyguardCallback implements BaseActivity.uue {
	public final CallerIdActivity activity;

	@Override
	public final void a() {
		CallerIdActivity activity = this.activity;
		uue adModel = activity.n1;
		// The delay is g when d is true and f otherwise, both read from n1.
		int timeToDismiss = adModel.d ? adModel.g : adModel.f;
		com.calldorado.android.uue.b(CallerIdActivity.m, "adoverlay onResume after keyguard dismissed: adOverlay timeToDismiss = " + timeToDismiss);
		activity.N(timeToDismiss, "onResume 1");
		// l is cleared only after N has used the delay.
		activity.l = null;
	}

	public OverlayKeyguardCallback(CallerIdActivity activity) {
		this.activity = activity;
	}
}
