package app.settings.listeners;

import com.calldorado.android.ui.BaseActivity;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CallerIdActivity$32;

/**
 * Holds a position fixed at construction and passes it unchanged to N on the outer activity.
 */
public final class ToggleGlobalCallback implements BaseActivity.uue {
	public final CallerIdActivity$32 activity;
	public final int position;

	@Override
	public final void a() {
		CallerIdActivity$32 activity = this.activity;
		int position = this.position;
		CallerIdActivity owner = activity.this$0;
		String TAG = CallerIdActivity.m;
		owner.N(position, "Toggle global 2");
		// l is cleared only after N has run with that position.
		activity.this$0.l = null;
	}

	public ToggleGlobalCallback(CallerIdActivity$32 activity, int position) {
		this.activity = activity;
		this.position = position;
	}
}
