package com.calldorado.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.calldorado.android.CalldoradoLog;

/**
 * Entry points of the stats pipeline: dispatch requests, the repeating dispatch alarm (to
 * StatsReceiver, ACTION_DAILY_ALARM) and the bookkeeping after a batch was sent.
 */
public class StatsHelper {

    public static final String TAG = StatsHelper.class.getSimpleName();

    /**
     * The encoded string table StatsCommunicationService.dispatchBatch reads the package name
     * lookup from. It is not in the tree (hidden string); it stays empty and is not rebuilt.
     */
    public static final byte[] encodedStrings = {};

    /** The decoder of encodedStrings is not in the tree either (hidden string); none is written. */
    public static String decodeString(byte seed, byte lengthKey, byte offset) {
        throw new IllegalStateException("StatsHelper's encoded string table is not in the tree");
    }

    public static void initialize(Context context) {
        setAlarm(context);
    }

    /** Requests a dispatch of the stored events, recording what asked for it. */
    public static void track(Context context, String activator) {
        dispatchStats(context, activator);
    }

    public static void dispatchStats(Context context, String activator) {
        StatsCommunicationService.triggerDispatch(context, activator);
    }

    public static void triggerUpdate(Context context) {
        setAlarm(context);
    }

    /** Repeats the dispatch daily, or every 15 minutes while the debug setting "dispatchEvery15Min" is on. */
    public static void setAlarm(Context context) {
        boolean every15Min = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispatchEvery15Min", false);
        long interval = every15Min ? AlarmManager.INTERVAL_FIFTEEN_MINUTES : AlarmManager.INTERVAL_DAY;
        Intent intent = new Intent(context, StatsReceiver.class);
        intent.setAction("ACTION_DAILY_ALARM");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
            CalldoradoLog.debug(TAG, "stats alarm set, interval " + interval);
        }
    }

    /** Removes the events already sent. */
    public static void cleanUp(Context context) {
        StatsDatabase.getInstance(context).deleteSent();
    }

    /** Stores the outcome of sending the batch: sent events are cleaned up, failed ones stay for the next try. */
    public static void updateBatchStatus(Context context, EventBatch batch) {
        StatsDatabase.getInstance(context).setStatus(batch);
    }
}
