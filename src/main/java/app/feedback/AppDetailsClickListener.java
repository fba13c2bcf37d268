/*
 * Dialog button listener that opens the system app-details screen for this app's own package,
 * given as a package: URI. It uses startActivityForResult, so the activity gets requestCode back
 * when the user returns.
 */
package app.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralnezo.calleridspeaker.R;

public final class AppDetailsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int requestCode;

    public AppDetailsClickListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        int requestCode = this.requestCode;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            b.b0.q.N(activity, activity.getString(R.string.error_something_went_wrong));
            e.printStackTrace();
        }
    }
}
