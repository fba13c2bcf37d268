/*
 * Counts clicks on an ad overlay in a shared AtomicInteger and asks the owning activity to remove
 * the overlay when the count reaches the configured maximum. Each click first sends the
 * mrect_overlay_clicked event and updates the static ClientConfig.guardValue.
 */
package app.settings.listeners;

import android.view.View;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CallerIdActivity$32;
import com.calldorado.android.CalldoradoLog;

import java.util.concurrent.atomic.AtomicInteger;

public final class OverlayClickListener implements View.OnClickListener {
	public final CallerIdActivity$32 activity;
	public final AtomicInteger counter;

	@Override
	public final void onClick(View view) {
		CallerIdActivity$32 activity = this.activity;
		StatsReceiver.sendEventNow(activity.owner, "mrect_overlay_clicked");
		// getAndIncrement returns the count before this click, so with a maximum of 3 the fourth
		// click (clicks == 3) schedules removal.
		int clicks = counter.getAndIncrement();
		ClientConfig config = activity.owner.clientConfig;
		// guardValue becomes (47 + guardState) mod 128; for example, guardState 0 gives seed 47
		// and guardValue 47, which is odd, so even stays false.
		int seed = 47 + ClientConfig.guardState;
		ClientConfig.guardValue = seed % 128;
		boolean even;
		if (seed % 2 != 0) {
			even = false;
		} else {
			even = true;
		}

		int maxClicks = config.getAdOverlayMaxClicks();
		// Throws ArithmeticException when the updated counter is even.
		if (even) {
			try {
				int trap = 66 / 0;
			} catch (Throwable e) {
				throw e;
			}

		}

		// Equality only, so scheduleOverlayRemoval is called at most on one click; later clicks never reach it.
		if (clicks == maxClicks) {
			// The first argument is the delay, so 0 asks for removal without waiting.
			activity.owner.scheduleOverlayRemoval(0, "click count reached");
		}

		CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onGlobalLayout stat recorded");
	}

	public OverlayClickListener(CallerIdActivity$32 activity, AtomicInteger counter) {
		this.activity = activity;
		this.counter = counter;
	}
}
