package com.calldorado.android;

import android.content.Context;

import com.calldorado.analytics.StatsHelper;
import com.calldorado.analytics.alarm.CDOAlarmManagerHelper;

/**
 * Work done once after the host app (and with it the SDK) was updated: an update removes the app's
 * alarms, so the daily alarm and the stats dispatch alarm are set again.
 */
public class UpgradeTasks {

    public static void run(Context context) {
        CalldoradoLog.debug("UpgradeTasks", "re-registering the alarms after the update");
        CDOAlarmManagerHelper.registerAlarm(context);
        StatsHelper.setAlarm(context);
    }
}
