/*
 * Listens for connectivity-change broadcasts and, once Wi-Fi is connected, asks
 * StatsCommunicationService to dispatch the stored stats and retries any handshake that has not
 * been done yet.
 */
package com.calldorado.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.SyncHelper;

import app.utils.MiscUtils;

public class WifiReceiver extends BroadcastReceiver {

    public static final String TAG = WifiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so this receiver only responds to CONNECTIVITY_ACTION.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            CalldoradoLog.logDebug(TAG, "CONNECTIVITY_ACTION");

            boolean connected = false;

            ConnectivityManager connMgr = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                // Only the Wi-Fi network is queried, so a mobile-data connection leaves connected
                // false and nothing is dispatched.
                NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                connected = info != null && info.isConnected();
            }
            MiscUtils.logConcatBoolean(connected, "connected2WiFi=", TAG);

            if (connected) {
                CalldoradoLog.logDebug(TAG, "isConnectedViaWifi");
                // Dispatch is triggered first with the reason "Wifi 2", so it has already been
                // started if the handshake retry below throws.
                StatsCommunicationService.triggerDispatch(context, "Wifi 2");
                // A SecurityException from the handshake retry is swallowed, so a missing
                // permission does not crash the broadcast.
                try {
                    SyncHelper.retryHandshakeIfMissing(context, TAG);
                } catch (SecurityException ignored) {
                }
            }
        }
    }
}
