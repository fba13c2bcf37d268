/*
 * Debug receiver for the "cfgQWCB" action, matched ignoring case. It sets the cfgQWCB flag from
 * the boolean extra "debug" and can store the int extra "code" as dummyReturnCode. It then shows
 * the resulting flag in a toast and logs it.
 */
package com.calldorado.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

/**
 * Receiver that toggles the cfgQWCB flag and can store a dummy return code.
 */
public class cdfQWCBReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "cfgQWCB".equalsIgnoreCase(intent.getAction())) {
            ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            // Without a "debug" extra the new value is the inverse of the current one. Example:
            // the flag is true, so it becomes false, and each bare broadcast flips it.
            clientConfig.setCfgQWCB(context, intent.getBooleanExtra("debug", !clientConfig.isCfgQWCB()));
            if (intent.hasExtra("code")) {
                int message = intent.getIntExtra("code", 0);
                int counter = ClientConfig.flowState + 19;
                ClientConfig.flowCounter = counter % 128;
                int branch = counter % 2 != 0 ? 53 : 81;
                clientConfig.putInt("dummyReturnCode", message);
                if (branch == 53) {
                    int trap = 32 / 0;
                }
                int next = ClientConfig.flowCounter + 81;
                ClientConfig.flowState = next % 128;
                int parity = next % 2;
            }

            Toast.makeText(context, "isCfgQWCB=" + clientConfig.isCfgQWCB(), Toast.LENGTH_SHORT).show();
            // getIntExtra falls back to 0, so the log shows 0 when no "code" extra was sent.
            Log.d("cdfQWCB", "isCfgQWCB=" + clientConfig.isCfgQWCB() + " - Intent extras=" + intent
                    .hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
        }
    }


}
