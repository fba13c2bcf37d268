/*
 * Handles key presses on the permission deny dialog of a PermissionCheckActivity. On the first
 * Back press it packs the permission names from f with their matching results from g into two
 * parallel arrays and sends them through DynamicOptIn. It then updates the config held by
 * CalldoradoApplication, either dismisses d_4 and calls g() or finishes the activity, and logs
 * deny statistics. Flag w on the activity keeps this from running twice.
 */
package app.permission.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.permissions.DynamicOptIn;
import com.calldorado.permissions.PermissionCheckActivity;
import com.calldorado.util.CalldoradoHelper;

import java.util.ArrayList;

public final class PermissionDenyKeyListener implements DialogInterface.OnKeyListener {

    public final PermissionCheckActivity activity;

    public PermissionDenyKeyListener(PermissionCheckActivity permissionCheckActivity) {
        this.activity = permissionCheckActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        PermissionCheckActivity permissionCheckActivity = this.activity;
        // Back key: handled only once, reports the non-empty permission entries and leaves the deny flow
        if (keyCode == 4 && !permissionCheckActivity.w) {
            // w is set before any other work, because onKey fires for both key down and key up of
            // one Back press and the second call must fall through.
            permissionCheckActivity.w = true;
            permissionCheckActivity.m = true;
            // f and g are parallel arrays; only slots with a non-empty name are kept, so f = {"x",
            // null, "", "y"} gives indices [0, 3].
            ArrayList<Integer> indices = new ArrayList<>();
            for (int i = 0; i < permissionCheckActivity.f.length; i++) {
                if (permissionCheckActivity.f[i] != null && !permissionCheckActivity.f[i].isEmpty()) {
                    indices.add(i);
                }
            }
            String[] permissions = new String[indices.size()];
            int[] results = new int[indices.size()];
            if (indices.size() > 0) {
                for (int j = 0; j < indices.size(); j++) {
                    permissions[j] = permissionCheckActivity.f[indices.get(j)];
                    results[j] = permissionCheckActivity.g[indices.get(j)];
                }
                CalldoradoLog.debug("PermissionCheckActivity", "sending callback8");
                DynamicOptIn.sendPermissionResults(permissionCheckActivity.getApplicationContext(), permissions, results);
            } else {
                CalldoradoLog.debug("PermissionCheckActivity", "sending callback9");
                DynamicOptIn.sendPermissionResults(permissionCheckActivity, new String[0], new int[0]);
            }
            CalldoradoApplication.C(permissionCheckActivity).u().R();
            CalldoradoApplication.C(permissionCheckActivity).u().O(false);
            if (permissionCheckActivity.s) {
                permissionCheckActivity.d_4.dismiss();
                permissionCheckActivity.g();
            } else {
                CalldoradoLog.debug("PermissionCheckActivity", "sending callback4");
                permissionCheckActivity.finish();
            }
            StatsReceiver.s(permissionCheckActivity, "overlay_permission_deny", null);
            if (!CalldoradoHelper.isOrganicUser(permissionCheckActivity)) {
                StatsReceiver.s(permissionCheckActivity, "overlay_permission_deny_campaign", null);
            }
            CalldoradoApplication.C(permissionCheckActivity).u().X();
            return true;
        }
        // Every key, Back or not and handled or not, is reported as consumed, so the dialog never
        // applies its default Back behaviour.
        return true;
    }
}
