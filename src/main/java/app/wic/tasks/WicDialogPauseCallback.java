/*
 * Reacts to the user becoming present while a WicDialogActivity is shown. It finishes the current
 * activity and starts a fresh one through a PendingIntent, passing the window's y position and
 * collapsed flag as extras. Afterwards it clears the activity's reference to the user-present
 * listener.
 */
package app.wic.tasks;

import android.app.PendingIntent;
import android.content.Intent;

import com.calldorado.android.ui.BaseActivity;
import com.calldorado.android.ui.wic.WicDialogActivity;
import com.calldorado.android.CalldoradoLog;

public final class WicDialogPauseCallback implements BaseActivity.UserPresentListener {

    public final WicDialogActivity activity;

    public WicDialogPauseCallback(WicDialogActivity wicDialogActivity) {
        this.activity = wicDialogActivity;
    }

    @Override
    public final void onUserPresent() {
        String tag = WicDialogActivity.TAG;
        CalldoradoLog.debug(tag, "User ready to act!");
        activity.finish();
        CalldoradoLog.debug(tag, "On Pause!");
        // Relaunch the dialog, carrying over its vertical position and collapsed state
        Intent intent = new Intent(activity, WicDialogActivity.class);
        intent.putExtra("yLocation", activity.windowParams.y);
        intent.putExtra("isCollapsed", activity.isCollapsed);
        CalldoradoLog.debug(tag, "onPause: saving with y value " + activity.windowParams.y);
        // The long time is cast to int before the remainder is taken, so the request code can be
        // negative, anywhere from -999999 to 999999.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, (int) System.currentTimeMillis() % 1000000, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        activity.userPresentListener = null;
    }
}
