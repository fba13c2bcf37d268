package app.settings.listeners;

import android.view.View;

import com.calldorado.android.ui.CallerIdActivity;

/**
 * Delegates straight to u on the activity; the clicked view is not used.
 */
public final class CallerIdMoreClickListener implements View.OnClickListener {
	public final CallerIdActivity activity;

	@Override
	public final void onClick(View view) {
		CallerIdActivity activity = this.activity;
		String TAG = CallerIdActivity.m;
		activity.u();
	}

	public CallerIdMoreClickListener(CallerIdActivity activity) {
		this.activity = activity;
	}
}
