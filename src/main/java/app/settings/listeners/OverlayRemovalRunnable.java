package app.settings.listeners;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.AdOverlayModel;

/**
 * Removes the ad overlay view (overlayView) from adContainer at most once, depending on the isContinued and
 * isRemoved flags of adModel.
 */
public final class OverlayRemovalRunnable implements Runnable {
	public final CallerIdActivity activity;

	@Override
	public final void run() {
		String TAG = CallerIdActivity.TAG2;
		// Does nothing while the static instance is null.
		if (CallerIdActivity.instance != null) {
			AdOverlayModel adModel = activity.adModel;
			// Both removal paths set isRemoved before removing overlayView, so once it is true every later run only
			// logs.
			if (adModel.isRemoved) {
				CalldoradoLog.debug(TAG, "adoverlay runOverlayRemovalHandler: already shown...returning");
			} else if (adModel.isContinued) {
				// When isContinued is set, removal also needs isScreenInteractive() to return true; otherwise it is
				// unconditional.
				if (activity.isScreenInteractive()) {
					AdOverlayModel current = activity.adModel;
					current.isRemoved = true;
					activity.adContainer.removeView(current.overlayView);
					CalldoradoLog.debug(TAG, "adoverlay runOverlayRemovalHandler adOverlay removed");
				} else {
					CalldoradoLog.debug(TAG, "adoverlay runOverlayRemovalHandler adOverlay: not running, due to screen not interactive");
				}
			} else {
				CalldoradoLog.debug(TAG, "adoverlay runOverlayRemovalHandler adOverlay removed for non-continued overlay");
				AdOverlayModel current = activity.adModel;
				current.isRemoved = true;
				activity.adContainer.removeView(current.overlayView);
			}
		}

	}

	public OverlayRemovalRunnable(CallerIdActivity activity) {
		this.activity = activity;
	}
}
