/*
 * Handles a dialog button by opening the system screen where the user grants notification policy
 * (Do Not Disturb) access. The screen is started for a result with the stored request code, so the
 * parent activity can match the reply in its own result callback. If the launch throws, the error
 * is printed and a long error toast is shown instead.
 */
package app.calldorado.call;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtils;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.setting.call.CallActivity;

import java.util.Objects;

public final class CallAnnouncePermissionListener implements DialogInterface.OnClickListener {
    public final Activity parentActivity;
    public final int requestCode;
    public final CallActivity callActivity;

    public CallAnnouncePermissionListener(final CallActivity callActivity, final Activity activity, final int requestCode) {
        this.callActivity = callActivity;
        this.parentActivity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CallActivity callActivity = this.callActivity;
        Activity activity = this.parentActivity;
        int requestCode = this.requestCode;
        Objects.requireNonNull(callActivity);
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
            // The parent activity starts the screen, not callActivity, so the result goes back to
            // the activity passed in.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showLongToast(callActivity, activity.getString(R.string.error_something_went_wrong));
        }
    }
}
