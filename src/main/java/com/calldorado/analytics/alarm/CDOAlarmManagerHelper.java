/*
 * Schedules a daily, inexact, repeating wake-up alarm that broadcasts to the alarm receiver,
 * unless a matching pending intent already exists. The first trigger time depends on the last-run
 * timestamp that the receiver stores in default shared preferences. If a run already happened
 * today, the first trigger is a day away; otherwise it is about two minutes from now. The helper
 * and the receiver are linked only by that preference key and by the request-code-0 intent to the
 * receiver.
 */
package com.calldorado.analytics.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.calldorado.android.CalldoradoLog;

import java.util.Calendar;

public class CDOAlarmManagerHelper {


    public static void registerAlarm(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // With FLAG_NO_CREATE the call returns null instead of creating anything, so a non-null
        // result is taken to mean the alarm was already registered with this request code and
        // component.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                new Intent(context, CDOAlarmReceiver.class),
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            CalldoradoLog.debug(CDOAlarmManagerHelper.class.getSimpleName(), "registerAlarm: already registered");
        } else {
            CalldoradoLog.debug(CDOAlarmManagerHelper.class.getSimpleName(), "registerAlarm: ");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, CDOAlarmReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);


            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            

            // The default of 0 means the receiver has never stored a run, and it leaves sameDay
            // false.
            long lastTimestamp = sharedPreferences.getLong("cdo_timestamp_of_last_run", 0);
            boolean sameDay = false;
            if (lastTimestamp != 0) {
                Calendar nowCal = Calendar.getInstance();
                Calendar lastCal = Calendar.getInstance();
                nowCal.setTimeInMillis(System.currentTimeMillis());
                lastCal.setTimeInMillis(lastTimestamp);

                // Both fields must match: January 1 of two different years shares DAY_OF_YEAR 1
                // but differs in YEAR.
                sameDay = (nowCal.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR))
                        && (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR));
            }

            if (sameDay) { //if we ran today
                Log.d("CDOAlarmManagerHelper", "registerAlarm: add a day to the alarm");
                // 86400000 ms is 24 hours, so the first trigger lands one day after now, and
                // repeats follow daily; the alarm is inexact, so the system may shift it.
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, (86400000l + now.getTimeInMillis()),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent);
            } else {
                // No run yet today: fire soon, e.g. now 10:00 gives a first trigger at 10:02.
                now.add(Calendar.MINUTE, 2);
                Log.d("CDOAlarmManagerHelper", "registerAlarm: add some minutes to alarm");
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent);
            }


            // In the same-day branch `now` was not shifted, so this logs the current time rather
            // than the trigger time.
            String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", now).toString();
            CalldoradoLog.debug(CDOAlarmManagerHelper.class.getSimpleName(), "registerAlarm: date = " + date);
        }
    }

}
