package com.calldorado.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.wic.WICLayoutA;

import java.util.ArrayList;

/**
 * Asks for the SDK's runtime permissions listed in the "calldoradoPermissions" extra and reports
 * the answers to DynamicOptIn. Started by the WIC for SEND_SMS ("handleSms"): the WIC's quick SMS
 * is then sent, or only the after-call started when the permission was turned down.
 */
public class PermissionCheckActivity extends Activity {

    public static final String TAG = PermissionCheckActivity.class.getSimpleName();
    public static final int REQUEST_CODE = 54;

    public boolean handleSms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSms = getIntent().getBooleanExtra("handleSms", false);
        ArrayList<String> requested = getIntent().getStringArrayListExtra("calldoradoPermissions");
        ArrayList<String> missing = new ArrayList<>();
        if (requested != null) {
            for (String permission : requested) {
                if (!PermissionUtil.hasPermission(this, permission)) {
                    missing.add(permission);
                }
            }
        }
        CalldoradoLog.debug(TAG, "from " + getIntent().getStringExtra("from") + ", missing " + missing);
        if (missing.isEmpty()) {
            onResult(new String[0], new int[0]);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            onResult(permissions, grantResults);
        }
    }

    private void onResult(String[] permissions, int[] grantResults) {
        DynamicOptIn.sendPermissionCallback(getApplicationContext(), permissions, grantResults);
        if (handleSms && WICLayoutA.getInstance() != null) {
            boolean granted = PermissionUtil.hasPermission(this, "android.permission.SEND_SMS");
            WICLayoutA.getInstance().hasSmsPermission = granted;
            // 1 tells the WIC the user turned the permission down: no SMS, only the after-call.
            WICLayoutA.getInstance().sendSms(granted ? 0 : 1);
        }
        finish();
    }
}
