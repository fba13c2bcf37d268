/*
 * Handles heartbeat broadcasts on active handlers by setting the current time on the package entry
 * whose clid matches the intent's "clid" extra, then writing the package info back to the client
 * config. Any other action, and a heartbeat while the handler is inactive, goes to the next
 * handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.PackageEntry;
import com.calldorado.data.PackageInfo2;

public class HeartbeatHandler extends AbstractChainReceiver {

    public HeartbeatHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intentIn) {
        if (intentIn.getAction().equals("com.calldorado.android.intent.HEARTBEAT") && isActive) {
            CalldoradoLog.debug("uDm", " processing intent ...");
            currentIntent = intentIn;
            processHeartbeat();
        } else {
            if (nextHandler != null) {
                nextHandler.dispatch(intentIn);
            }
        }
    }

    private void processHeartbeat() {
        // Each missing piece (no "clid" extra, no package info, no matching entry) ends the method
        // without writing the config.
        String heartbeatClid = currentIntent.getStringExtra("clid");
        if (heartbeatClid != null) {
            ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();

            PackageInfo2 packageInfo = config.getPackageInfo();
            if (packageInfo != null) {
                PackageEntry entry = packageInfo.findByClid(heartbeatClid);
                if (entry != null) {
                    CalldoradoLog.info("uDm", "updating timestamp for clid = " + heartbeatClid);
                    entry.timestamp = System.currentTimeMillis();
                    // The entry was changed in place, so the whole PackageInfo2 is written back to
                    // store the new timestamp.
                    config.setPackageInfo(packageInfo);
                }
            }
        }
    }
}
