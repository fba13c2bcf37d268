package app.settings.listeners;

import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.uue;

/**
 * Removes the ad overlay view h from i0 at most once, depending on the d and i flags of n1.
 */
public final class OverlayRemovalRunnable implements Runnable {
	public final CallerIdActivity activity;

	@Override
	public final void run() {
		CallerIdActivity activity = this.activity;
		String TAG = CallerIdActivity.m;
		// Does nothing while the static n is null.
		if (CallerIdActivity.n != null) {
			uue adModel = activity.n1;
			// Both removal paths set i before removing h, so once it is true every later run only
			// logs.
			if (adModel.i) {
				com.calldorado.android.uue.b(CallerIdActivity.m, "adoverlay runOverlayRemovalHandler: already shown...returning");
			} else if (adModel.d) {
				// When d is set, removal also needs g() to return true; otherwise it is
				// unconditional.
				if (activity.g()) {
					uue current = activity.n1;
					current.i = true;
					activity.i0.removeView(current.h);
					com.calldorado.android.uue.b(CallerIdActivity.m, "adoverlay runOverlayRemovalHandler adOverlay removed");
				} else {
					com.calldorado.android.uue.b(CallerIdActivity.m, "adoverlay runOverlayRemovalHandler adOverlay: not running, due to screen not interactive");
				}
			} else {
				com.calldorado.android.uue.b(CallerIdActivity.m, "adoverlay runOverlayRemovalHandler adOverlay removed for non-continued overlay");
				uue current = activity.n1;
				current.i = true;
				activity.i0.removeView(current.h);
			}
		}

	}

	public OverlayRemovalRunnable(CallerIdActivity activity) {
		this.activity = activity;
	}
}
