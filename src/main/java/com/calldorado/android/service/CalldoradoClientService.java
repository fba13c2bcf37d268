/*
 * Runs as both a bound and a started service. onCreate records the package name in a static field,
 * then seeds the preference id. onBind hands out a local binder, and onStartCommand returns
 * START_STICKY so the system recreates the service after killing it.
 */
package com.calldorado.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.calldorado.ServiceBinders;
import com.calldorado.android.CalldoradoLog;

/**
 * On creation stores a "CDO_ID" entry in the SharedPreferences "CDO_TEST_PREFS"
 * if none is present yet.
 */
public class CalldoradoClientService extends Service {
    public static final String TAG = CalldoradoClientService.class.getSimpleName();
    /**
     * Static and null until onCreate runs, so the log in onStartCommand relies on creation having
     * happened first.
     */
    public static String packageName;
    public SharedPreferences preferences;
    public final ServiceBinders.LocalBinder binder = new ServiceBinders.LocalBinder() {
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initCdoId, because the stored id is "yaw=" followed by this value.
        packageName = getPackageName();
        initCdoId();
    }

    public final void initCdoId() {
        preferences = getSharedPreferences("CDO_TEST_PREFS", Context.MODE_PRIVATE);
        // An existing id is never overwritten, so the first stored value persists across restarts.
        if (!preferences.contains("CDO_ID")) {
            SharedPreferences.Editor editor = getSharedPreferences("CDO_TEST_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("CDO_ID", "yaw=" + packageName);
            // commit writes synchronously on the calling thread and returns only after the write
            // finishes.
            editor.commit();
            CalldoradoLog.debug(TAG, "Adding CDO ID");
        }
        CalldoradoLog.debug(TAG, "Calldorado service created from " + getPackageName());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoLog.debug(TAG, "Calldorado service onStartCommand from " + packageName);
        return START_STICKY;
    }

}
