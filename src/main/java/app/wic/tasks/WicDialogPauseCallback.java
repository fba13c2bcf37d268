package app.wic.tasks;

import android.app.PendingIntent;
import android.content.Intent;

import com.calldorado.android.ui.BaseActivity;
import com.calldorado.android.ui.wic.WicDialogActivity;
import com.calldorado.android.uue;

public final class WicDialogPauseCallback implements BaseActivity.uue {

    public final WicDialogActivity activity;

    public WicDialogPauseCallback(WicDialogActivity wicDialogActivity) {
        this.activity = wicDialogActivity;
    }

    @Override
    public final void a() {
        WicDialogActivity wicDialogActivity = this.activity;
        String tag = WicDialogActivity.m;
        uue.e(tag, "User ready to act!");
        wicDialogActivity.finish();
        // The dialog is finished first and then started again as a new activity.
        uue.e(tag, "On Pause!");
        // Relaunch the dialog, carrying over its vertical position and collapsed state
        Intent intent = new Intent(wicDialogActivity, WicDialogActivity.class);
        intent.putExtra("yLocation", wicDialogActivity.r.y);
        intent.putExtra("isCollapsed", wicDialogActivity.p);
        uue.b(tag, "onPause: saving with y value " + wicDialogActivity.r.y);
        // The cast binds before %, so the request code is the truncated int's remainder, between
        // -999999 and 999999. It varies per call.
        PendingIntent pendingIntent = PendingIntent.getActivity(wicDialogActivity, (int) System.currentTimeMillis() % 1000000, intent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        // Cleared only after the relaunch has been sent or has failed.
        wicDialogActivity.l = null;
    }
}
