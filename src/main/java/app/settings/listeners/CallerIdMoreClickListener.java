package app.settings.listeners;

import android.view.View;

import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CallerIdActivity$4;

/**
 * The app icon's click: runs CallerIdActivity$4 (back, or open the host app).
 */
public final class CallerIdMoreClickListener implements View.OnClickListener {
	public final CallerIdActivity activity;

	@Override
	public final void onClick(View view) {
		String TAG = CallerIdActivity.TAG2;
		new CallerIdActivity$4(activity).onClick(view);
	}

	public CallerIdMoreClickListener(CallerIdActivity activity) {
		this.activity = activity;
	}
}
