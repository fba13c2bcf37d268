/*
 * Dialog button listener that closes the dialog and opens the system notification listener
 * settings with startActivityForResult. The activity gets requestCode back when the user returns.
 */
package app.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralnezo.calleridspeaker.R;

public final class NotificationAccessClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int requestCode;

    public NotificationAccessClickListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        int requestCode = this.requestCode;
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        dialogInterface.dismiss();
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            b.b0.q.N(activity, activity.getString(R.string.error_something_went_wrong));
            e.printStackTrace();
        }
    }
}
