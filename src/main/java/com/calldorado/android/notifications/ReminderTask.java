/*
 * Schedules a call-back reminder. execute() builds a broadcast Intent carrying the number's Search
 * as JSON, wraps it in a PendingIntent keyed by the number, and sets a wake-up alarm at millis.
 * The alarm is exact only when the app may schedule exact alarms.
 */
package com.calldorado.android.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.Search;

import app.data.AppConfig;

/**
 * The reminder the user set in the after-call screen's reminder dialog: an exact alarm at millis
 * that makes CallReminderNotificationReceiver post the call-back notification for the number.
 */
public class ReminderTask {

    public static final String TAG = ReminderTask.class.getSimpleName();

    public final Context context;
    public final String number;
    public final long millis;
    public final Search search;

    public ReminderTask(Context context, String number, long millis, Search search) {
        this.context = context;
        this.number = number;
        this.millis = millis;
        this.search = search;
    }

    public void execute() {
        // One reminder per number: the number's hash is the notification id and request code.
        int notificationId = number == null ? 0 : number.hashCode() & 0xfffffff;
        Search reminderSearch = search != null ? search : new Search();
        // Fills the number into the caller's own Search object when that object has none.
        if (reminderSearch.getPhoneNumber() == null) {
            reminderSearch.phoneNumber = number;
        }
        Intent intent = new Intent(context, CallReminderNotificationReceiver.class);
        intent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("search", Search.toJson(reminderSearch).toString());
        intent.putExtra("screenName", AppConfig.getInstance(context).reminderMessage);
        intent.putExtra("screen_type", 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            CalldoradoLog.warn(TAG, "Reminder not scheduled -> alarmManager = null");
            return;
        }
        // From Android 12, exact alarms need the user's grant. Without that grant the inexact
        // set() is used, and the system may deliver the alarm later than millis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        }
        CalldoradoLog.info(TAG, "Reminder for " + number + " at " + millis);
    }
}
