package com.calldorado.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.utils.MiscUtils;

import com.calldorado.android.CalldoradoLog;

import java.util.ArrayList;

/**
 * Checks for runtime permission granted status for Android API >= 23
 * and provides other permission and permission dependency stuff
 */
public class PermissionChecker
{
    /**
     * Checks if the app has the specified permission.
     * On devices running API 23+ the runtime permission state is checked.
     * On older devices every permission except READ_CALL_LOG is reported as granted.
     *
     * @param context    Context to be used for checking the permission
     * @param permission Permission to be checked
     * @return true if permission is granted, false otherwise
     */
    public static boolean hasPermission(Context context, String permission)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int hasPermission;
            try
            {
                // The result is compared to PERMISSION_GRANTED below; any other value counts as
                // denied.
                hasPermission = ContextCompat.checkSelfPermission(context, permission);
            } catch (NoClassDefFoundError e)
            {
                // Permission helper class missing at runtime, treated as granted
                hasPermission = PackageManager.PERMISSION_GRANTED;
            }

            if (hasPermission == PackageManager.PERMISSION_GRANTED)
            {
                CalldoradoLog.info("lbo", "GRANTED " + permission);
                return true;
            } else
            {
                CalldoradoLog.error("lbo", "DENIED " + permission);
                return false;
            }
        } else
        {
            // Below API 23 permissions are granted at install time, so READ_CALL_LOG is the only
            // one actually checked.
            if (Manifest.permission.READ_CALL_LOG.equalsIgnoreCase(permission))
            {
                final String model = android.os.Build.MANUFACTURER;
                CalldoradoLog.debug("tQ1", "model is = " + model);
                // The manufacturer is compared case-sensitively; only exactly "HUAWEI" is refused
                // without a check.
                if (!model.equals("HUAWEI"))
                {
                    int hasPermissionReadPhoneCallLog = context.getApplicationContext().
                            checkCallingOrSelfPermission("android.permission.READ_CALL_LOG");
                    MiscUtils.logConcatInt(hasPermissionReadPhoneCallLog, "Permission to read from log: ", "tQ1");

                    return (hasPermissionReadPhoneCallLog == PackageManager.PERMISSION_GRANTED);

                }
                return false; //No log permissions for Huawei devices
            }

            return true; // X Permission is automatically granted on devices lower than 23 API.
        }

    }

    /**
     * Generates a list of permission implied from existing permission.
     *
     * @param permissionList List of permission were implied permissions should be added into
     */
    public static void addImpliedPermissions(ArrayList<String> permissionList)
    {
        // The caller's list is changed in place and additions go to the end. Only READ_CALL_LOG is
        // guarded against duplicates. CALL_PHONE, READ_CONTACTS and ACCESS_FINE_LOCATION are
        // appended even if already present.
        if (permissionList.contains(Manifest.permission.READ_PHONE_STATE))
        {
            permissionList.add(Manifest.permission.CALL_PHONE);

            // ANSWER_PHONE_CALLS exists from API 26 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissionList.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }

            if (!permissionList.contains(Manifest.permission.READ_CALL_LOG))
            {
                permissionList.add(Manifest.permission.READ_CALL_LOG);
            }
        }

        if (permissionList.contains(Manifest.permission.WRITE_CONTACTS))
        {
            permissionList.add(Manifest.permission.READ_CONTACTS);
        }

        if (permissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Indicates if this application may display overlays on top of other apps.
     *
     * @param context Context to be used for checking the permission
     * @return If true, the application is currently able to display overlays on top of other apps.
     * If false, the user must grant the ability first.
     */

    public static boolean hasOverlayPermission(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true; //Pre marshmallow permission is automatically true
        } else
        {
            // Settings.canDrawOverlays exists from API 23 on. Any exception from it counts as no
            // permission.
            try
            {
                return Settings.canDrawOverlays(context);
            } catch (Exception e)
            {
                return false;
            }
        }
    }
}
