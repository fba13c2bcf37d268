package app.settings.listeners;

import com.calldorado.android.ui.BaseActivity;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CallerIdActivity$32;

/**
 * Holds a position fixed at construction and passes it unchanged to scheduleOverlayRemoval on the outer activity once the user is present.
 */
public final class ToggleGlobalCallback implements BaseActivity.UserPresentListener {
	public final CallerIdActivity$32 activity;
	public final int position;

	@Override
	public final void onUserPresent() {
		CallerIdActivity$32 activity = this.activity;
		CallerIdActivity owner = activity.owner;
		String TAG = CallerIdActivity.TAG2;
		owner.scheduleOverlayRemoval(position, "Toggle global 2");
		// The pending callback is cleared only after the removal was scheduled with that position.
		activity.owner.userPresentListener = null;
	}

	public ToggleGlobalCallback(CallerIdActivity$32 activity, int position) {
		this.activity = activity;
		this.position = position;
	}
}
