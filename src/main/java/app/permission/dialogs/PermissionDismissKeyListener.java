/*
 * Closes a permission dialog on Back: it dismisses the dialog, clears the activity's t and s
 * flags, reports an empty permission result through CalldoradoPermissionHandler and finishes the
 * PermissionCheckActivity.
 */
package app.permission.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.permissions.PermissionCheckActivity;

public final class PermissionDismissKeyListener implements DialogInterface.OnKeyListener {

    public final PermissionCheckActivity activity;

    public final Dialog dialog;

    public PermissionDismissKeyListener(PermissionCheckActivity permissionCheckActivity, Dialog dialog) {
        this.activity = permissionCheckActivity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        PermissionCheckActivity permissionCheckActivity = this.activity;
        if (keyCode == 4) {
            this.dialog.dismiss();
            // s is the same flag the deny key listener checks to choose between dismissing d_4 and
            // finishing.
            permissionCheckActivity.t = false;
            permissionCheckActivity.s = false;
            CalldoradoLog.debug("PermissionCheckActivity", "sending callback0");
            CalldoradoPermissionHandler.f(permissionCheckActivity, new String[0], new int[0], "perm.finishAutoRun()");
            permissionCheckActivity.finish();
        }
        // True is returned for every key, so non-Back keys are swallowed as well and never reach
        // the dialog.
        return true;
    }
}
