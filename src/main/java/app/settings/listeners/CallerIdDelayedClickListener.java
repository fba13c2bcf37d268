/*
 * Handles a click by posting a CallerIdActivity$5 built around the held activity to a new Handler
 * with a 100 ms delay, so that work runs after the click returns.
 */
package app.settings.listeners;

import android.os.Handler;
import android.view.View;

import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CallerIdActivity$5;

public final class CallerIdDelayedClickListener implements View.OnClickListener {
	public final CallerIdActivity activity;

	@Override
	public final void onClick(View view) {
		String TAG = CallerIdActivity.TAG2;
		new Handler().postDelayed(new CallerIdActivity$5(activity), 100L);
	}

	public CallerIdDelayedClickListener(CallerIdActivity activity) {
		this.activity = activity;
	}
}
