/*
 * Schedules an exact alarm that later broadcasts an after-call reminder notification. It copies
 * the screen type, call status, aftercall time and call info from the activity into a bundle. It
 * then reads the notification config string twice, once for a delay in minutes and once for
 * whether this screen type is enabled. Only when the delay is non-negative and the type is enabled
 * does it reserve a notification slot, build an intent for CallReminderNotificationReceiver and
 * register it with AlarmManager. Any failure is logged and nothing is scheduled.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.notifications.CallReminderNotificationReceiver;
import com.calldorado.data.Search;
import com.calldorado.util.ActivationScheduler;

import java.util.Calendar;
import java.util.Date;

public final class CallerIdActivity$7 implements Runnable {
        public final CallerIdActivity activity;

        public CallerIdActivity$7(CallerIdActivity callerIdActivity) {
            this.activity = callerIdActivity;

        }

        @Override
        public final void run() {
            int delay;
            long timeInMillis;
            String typesConfig;
            boolean typeEnabled;
            int screenType, notificationId;
            Intent receiverIntent;
            PendingIntent broadcast;
            AlarmManager alarmManager;
            CalldoradoLog.debug(CallerIdActivity.TAG2, "Creating new notification");

            // The bundle is only a local carrier; its values are read back below to fill the
            // receiver intent.
            Bundle bundle = new Bundle();
            bundle.putInt("screen_type", activity.callType2);
            bundle.putString("screenName", activity.getCallStatus());
            bundle.putLong("aftercallTime", activity.aftercallTime);
            bundle.putString("phoneStateData", activity.callInfo.toString());
            final Search search = activity.search;
            try {
                final ClientConfig config = CalldoradoApplication.getInstance(activity).getClientConfig();
                final String notificationConfig = config.getNotificationConfig();
                try {
                    // The config is a semicolon-separated list; the first entry containing "delay"
                    // supplies the number after its first '='. Example: "delay=5;types=missed"
                    // gives 5, and no such entry leaves -1.
                    final String[] split = notificationConfig.split(";");
                    delay = -1;
                    for (int i = 0; i < split.length; ++i) {
                        final String s = split[i];
                        if (s.contains("delay")) {
                            delay = Integer.parseInt(s.split("=")[1]);
                            break;
                        }
                    }
                }
                catch (Exception ex) {
                    // A null config, an entry without '=' or a value that is not a number all end
                    // up here, and -1 later blocks scheduling.
                    delay = -1;
                    CalldoradoLog.warn("l8h", ex.getMessage());
                }
                final Calendar instance = Calendar.getInstance();
                // Calendar field 14 is MILLISECOND and 12 is MINUTE, so instant mode adds nothing
                // while the other mode adds the delay in minutes; instant mode still needs a
                // non-negative delay to pass the check below.
                if (config.isInstantNotification()) {
                    instance.add(14, 0);
                }
                else {
                    // Delay is given in minutes
                    instance.add(12, delay);
                }
                timeInMillis = instance.getTimeInMillis();
                screenType = bundle.getInt("screen_type");
                typesConfig = config.getNotificationConfig();
                try {
                    final String[] split2 = typesConfig.split(";");
                    typeEnabled = false;
                    for (int j = 0; j < split2.length; ++j) {
                        final String s2 = split2[j];
                        // Screen type 3 looks for "missed", 4 for "redial" and any other for
                        // "last". The match is by substring, so one entry such as
                        // "types=missed,last" enables both of those types.
                        if (s2.contains("types") && s2.contains(screenType != 3 ? screenType != 4 ? "last" : "redial" : "missed")) {
                            typeEnabled = true;
                            break;
                        }
                    }
                }
                catch (Exception ex2) {
                    // Any failure while reading the types leaves the type disabled.
                    typeEnabled = false;
                    CalldoradoLog.warn("l8h", ex2.getMessage());
                }
                if (delay >= 0 && typeEnabled) {
                    // The slot id comes from ActivationScheduler, keyed by screen type and
                    // aftercall time, and also serves as the pending intent's request code below.
                    notificationId = ActivationScheduler.updateAftercallNotificationSlot(activity, screenType, String.valueOf(bundle.getLong("aftercallTime")));
                    receiverIntent = new Intent(activity, (Class)CallReminderNotificationReceiver.class);
                    receiverIntent.putExtra("screen_type", screenType);
                    receiverIntent.putExtra("notificationId", notificationId);
                    receiverIntent.putExtra("search", Search.toJson(search).toString());
                    receiverIntent.putExtra("screenName", bundle.getString("screenName"));
                    receiverIntent.putExtra("phoneStateData", bundle.getString("phoneStateData"));
                    receiverIntent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
                    // The notification id doubles as the request code, and FLAG_CANCEL_CURRENT
                    // makes rescheduling the same id replace the earlier pending intent; it is
                    // immutable, as the platform requires from API 31.
                    broadcast = PendingIntent.getBroadcast(activity, notificationId, receiverIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // "alarm" is the ALARM_SERVICE name; without the service the method returns
                    // with nothing scheduled.
                    alarmManager = (AlarmManager)activity.getSystemService("alarm");
                    if (alarmManager == null) {
                        CalldoradoLog.warn("l8h", "Notification not scheduled -> alarmManager = null");
                        return;
                    }
                    // From API 23 setExactAndAllowWhileIdle lets the alarm fire while the device
                    // idles; type 0 is RTC_WAKEUP, so timeInMillis is wall-clock time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(0, timeInMillis, broadcast);
                    }
                    else {
                        alarmManager.setExact(0, timeInMillis, broadcast);
                    }
                    CalldoradoLog.info("l8h", "callDuration " + bundle.getLong("callDuration"));
                    CalldoradoLog.info("l8h", "screenType " + screenType + " " + bundle.getString("screenName"));
                    CalldoradoLog.info("l8h", "aftercallTime " + new Date(bundle.getLong("aftercallTime")).toString());
                    CalldoradoLog.info("l8h", "scheduleAfterCallNotification id = " + notificationId);
                }
                else {
                    CalldoradoLog.warn("l8h", "Notification not scheduled -> delay = " + delay + " typeEnabled = " + typeEnabled);
                }
            }
            catch (Exception ex3) {
                CalldoradoLog.warn("l8h", ex3.getMessage());
            }

        }
    }
