/*
 * Handles the daily alarm broadcast. It always sends a daily activity stat and requests a config
 * sync, then checks each of two partner integrations. A partner that is switched on remotely and
 * passes the accepted-conditions check gets a partner daily stat, plus extra stats when coarse
 * location permission is granted or EEA terms are accepted. Last, it stores the current time under
 * the last-run key that the alarm helper reads when picking the first trigger time.
 */
package com.calldorado.analytics.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionChecker;
import com.calldorado.util.SyncHelper;
import com.qualityinfo.InsightCore;

import java.util.Calendar;

public class CDOAlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
        ClientConfig cc = calldoradoApplication.getClientConfig();
        // Sent on every run before any gating, so it counts every alarm delivery.
        StatsReceiver.sendStatIfEnabled(context,
                "daily_init_data", null);
        SyncHelper.requestConfig(context, CDOAlarmReceiver.class.getSimpleName());

        // Both the remote switch and the accepted-conditions check against this partner's
        // condition key must pass before any of its stats go out.
        if (cc.getTutelaRemoteSwitch() &&
                CalldoradoHelper.csvContainsAll(cc.getAcceptedConditions(),
                        cc.getTutelaConditionKey())) {
            CalldoradoLog.debug("CDOAlarmReceiver", "onReceive: tut dau");
            StatsReceiver.sendStatIfEnabled(context,
                    "daily_init_data_partner_tu", null);
            // The location stat and the consent stat below are independent; one run can send both,
            // either or neither.
            if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {

                StatsReceiver.sendStatIfEnabled(context,
                        "dau_tu_location", null);
            }
            if (cc.eeaTermsAccepted) {
                StatsReceiver.sendStatIfEnabled(context,
                        "dau_tu_consent", null);
            }
        }

        // This partner also needs its core library initialized, checked first, so its stats are
        // skipped before init even when switched on and accepted.
        if (InsightCore.isInitialized() && cc.getP3RemoteSwitch()
                && CalldoradoHelper.csvContainsAll(cc.getAcceptedConditions(), cc.getP3ConditionKey())) {
            CalldoradoLog.debug("CDOAlarmReceiver", "onReceive: p3 dau");
            StatsReceiver.sendStatIfEnabled(context,
                    "daily_init_data_partner_p3", null);
            if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                StatsReceiver.sendStatIfEnabled(context,
                        "dau_P3_location", null);
            }
            if (cc.eeaTermsAccepted) {
                StatsReceiver.sendStatIfEnabled(context,
                        "dau_P3_consent", null);
            }
        }
        // Remember when this daily run happened, so the alarm helper can tell whether today is already done
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong("cdo_timestamp_of_last_run", Calendar.getInstance().getTimeInMillis()).apply();
        CalldoradoLog.debug("CDOAlarmReceiver", "onReceive: ");
    }
}
