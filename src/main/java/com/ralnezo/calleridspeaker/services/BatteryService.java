/*
 * Runs a foreground service that posts an ongoing notification and then starts a battery-related
 * coroutine. onCreate builds the notification on the channel it registers, attaches a tap action
 * that opens BatteryActivity, and calls startForeground. It then launches BatteryStartCoroutine in
 * the service's lifecycle scope. onStartCommand only returns a restart mode.
 */
package com.ralnezo.calleridspeaker.services;

import app.battery.BatteryStartCoroutine;

import content.ServiceStarter;

import notifications.AdNotifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleService;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.ui.activities.BatteryActivity;

public final class BatteryService extends LifecycleService {
    public final String[] batteryIntentActions = {"android.intent.action.BATTERY_CHANGED", "android.intent.action.BATTERY_LOW", "android.intent.action.ACTION_POWER_CONNECTED", "android.intent.action.ACTION_POWER_DISCONNECTED"};

    @Override
    public final void onCreate() {
        super.onCreate();
        AdNotifications.createChannel(this, R.string.tts_channel_name, "com.ralnezo.BatteryService");
        String channelId = "com.ralnezo.BatteryService";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // Below Android 12 the notification body comes from a custom RemoteViews layout with no
        // text. On 12 and above it is a plain text line instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            builder.setContentText(null);
            String packageName = getPackageName();
            int i = R.layout.notification_battery_which;
            RemoteViews mRemoteViews = new RemoteViews(packageName, i);
            builder.setContent(mRemoteViews);
        } else {
            builder.setContentText(getString(R.string.battery_indicator));
        }
        builder.setShowWhen(false);
        builder.setContentTitle(null);
        Intent intent = new Intent(this, BatteryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The clear-top and single-top flags reuse an already running BatteryActivity rather than
        // stacking a new copy. The value 53 is this PendingIntent's request code.
        builder.setContentIntent(PendingIntent.getActivity(this, 53, intent, AdNotifications.pendingIntentFlags));
        builder.setSmallIcon(R.drawable.ic_bat_default);
        builder.setColor(ServiceStarter.getColor(this, R.color.background_splash));
        // Priority -2 is the minimum priority. It only matters before Android 8, because later
        // versions take importance from the channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(-2);
        }
        // A service started with startForegroundService must call startForeground promptly, or the
        // system stops it with an error.
        startForeground(3, builder.build());
        // The lifecycle scope is cancelled when the service is destroyed, so the coroutine cannot
        // outlive it.
        new BatteryStartCoroutine(this).start(LifecycleOwnerKt.getLifecycleScope(this));
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int startId) {
        super.onStartCommand(intent, i, startId);
        // 1 is START_STICKY, so the system recreates the service after killing it.
        return 1;
    }
}
