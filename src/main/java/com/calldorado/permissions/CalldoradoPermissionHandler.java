package com.calldorado.permissions;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;

/**
 * Takes the answers to the SDK's permission requests (from the opt-in page and the permission
 * dialogs): each answer is kept (0 granted, 1 denied, 2 never ask again) in the prefs
 * "calldorado_permissions", and the SDK's screens are told to refresh.
 */
public final class CalldoradoPermissionHandler {
    private static final String TAG = "CalldoradoPermissionHandler";

    private CalldoradoPermissionHandler() {
    }

    public static void handlePermissionResults(Context context, String[] permissions, int[] results, String from) {
        CalldoradoLog.debug(TAG, "handlePermissionResults from " + from);
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("calldorado_permissions", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            editor.putInt(permissions[i], results[i]);
        }
        editor.apply();
        CalldoradoHelper.sendUpdateSettingsBroadcast(context);
    }

    /**
     * The digit of a permission in the "permissionDeniedDoNotAskAgainStatus" string: phone 0,
     * contacts 1, location 2; -1 for the others.
     */
    public static int getPermissionIndex(String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return 0;
        }
        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            return 1;
        }
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return 2;
        }
        return -1;
    }
}
