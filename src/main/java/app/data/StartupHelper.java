package app.data;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.PackageInfo2;

/**
 * Run when the list of the apps embedding the SDK on the device (the server's package info) is
 * known: tells those apps that this one is alive (HEARTBEAT with this app's client id; their
 * HeartbeatHandler updates its entry).
 */
public class StartupHelper {

    public static void handle(Context context, PackageInfo2 packageInfo) {
        String clid = CalldoradoApplication.getInstance(context).getClientConfig().getClid();
        if (packageInfo == null || clid == null || packageInfo.packages.isEmpty()) {
            return;
        }
        CalldoradoLog.debug("StartupHelper", "heartbeat to " + packageInfo.packages.size() + " apps, clid " + clid);
        Intent intent = new Intent("com.calldorado.android.intent.HEARTBEAT");
        intent.putExtra("clid", clid);
        PacemakerBroadcaster.broadcastIntent(context, intent);
    }
}
