package com.ralnezo.calleridspeaker.services;

import app.battery.BatteryStartCoroutine;

import compat.NotificationBuilder;

import content.ServiceStarter;

import notification.NotificationUtils;

import coroutines.CoroutineBuilders;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.m0_2;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.ui.activities.BatteryActivity;

/**
 * Foreground service that keeps a battery notification posted while battery work runs in a
 * coroutine.
 */
public final class BatteryService extends LifecycleService {
    public final String[] batteryIntentActions = {"android.intent.action.BATTERY_CHANGED", "android.intent.action.BATTERY_LOW", "android.intent.action.ACTION_POWER_CONNECTED", "android.intent.action.ACTION_POWER_DISCONNECTED"};

    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationUtils.createChannel(this, R.string.tts_channel_name, "com.ralnezo.BatteryService");
        String str = "com.ralnezo.BatteryService";
        NotificationBuilder builder = new NotificationBuilder(this, str);
        // Below API 31 the notification uses a custom layout. From 31 on it shows the plain
        // indicator text instead.
        if (Build.VERSION.SDK_INT < 31) {
            builder.contentText = NotificationBuilder.limitCharSequenceLength((CharSequence) null);
            String packageName = getPackageName();
            int i = R.layout.notification_battery_which;
            RemoteViews mRemoteViews = new RemoteViews(packageName, i);
            builder.contentView = mRemoteViews;
        } else {
            builder.contentText = NotificationBuilder.limitCharSequenceLength(getString(R.string.battery_indicator));
        }
        builder.showWhen = false;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength((CharSequence) null);
        Intent intent = new Intent(this, BatteryActivity.class);
        intent.setFlags(603979776);
        builder.contentIntent = PendingIntent.getActivity(this, 53, intent, NotificationUtils.pendingIntentFlags);
        builder.notification.icon = R.drawable.ic_bat_default;
        builder.color = ServiceStarter.getColor(this, R.color.background_splash);
        // Before API 26 the priority comes from the builder. From 26 on the channel created above
        // decides importance.
        if (Build.VERSION.SDK_INT < 26) {
            builder.priority = -2;
        }
        // Must run in onCreate, because AppLaunchActivity starts this service with
        // startForegroundService. The system expects startForeground soon after that call.
        startForeground(3, builder.build());
        // Battery work starts only after the service is already in the foreground.
        CoroutineBuilders.launch(m0_2.g(this), null, 0, new BatteryStartCoroutine(this, null), 3);
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        super.onStartCommand(intent, i, i2);
        return 1;
    }
}
