/*
 * Standalone broadcast receiver outside the handler chain: after this app's own package is
 * replaced, it performs the handshake.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.SyncHelper;

public class OreoReplacedReceiver extends BroadcastReceiver {

    public static final String TAG = OreoReplacedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the device (API 26, O, or later) and the app's target SDK must be at least O; in
        // every other case the broadcast is ignored.
        if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CalldoradoHelper.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            CalldoradoLog.debug(TAG, "Running!");
            SyncHelper.performHandshake(context, TAG);
        }
    }
}
