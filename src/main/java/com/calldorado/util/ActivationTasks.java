package com.calldorado.util;

import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.calldorado.analytics.alarm.CDOAlarmManagerHelper;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoJobSchedulerService;
import com.calldorado.android.CalldoradoLog;

/**
 * What the SDK starts once its terms are accepted or its settings turned on.
 */
final class ActivationTasks {
    private static final String TAG = ActivationTasks.class.getSimpleName();

    private ActivationTasks() {
    }

    /** The daily alarm that sends the SDK's stats. */
    static void startWorkers(Context context) {
        CalldoradoLog.debug(TAG, "startWorkers");
        CDOAlarmManagerHelper.registerAlarm(context);
    }

    /** The SDK's init job: it registers the call receivers and sends the init broadcast. */
    static void scheduleJobs(Context context) {
        CalldoradoLog.debug(TAG, "scheduleJobs");
        CalldoradoJobSchedulerService.scheduleJob(context, 1);
    }

    /** From Android 8 the call receivers live in the SDK's job; it is scheduled when not pending. */
    static void registerReceivers(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null && jobScheduler.getPendingJob(666) == null) {
                CalldoradoJobSchedulerService.scheduleJob(context, 1);
            }
        }
    }

    /** Watches for Wi-Fi, on which the SDK sends its stats and retries a missed handshake. */
    static void startMonitoring(Context context) {
        CalldoradoApplication application = CalldoradoApplication.getInstance(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!application.isDefaultNetworkCallbackSet() && cm != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.setDefaultNetworkCallbackSet(true);
            cm.registerDefaultNetworkCallback(new PartnerNetworkCallback(context.getApplicationContext()));
        }
    }
}
