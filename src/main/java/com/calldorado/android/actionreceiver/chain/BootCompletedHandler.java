/*
 * Runs the start-up work after a device boot completes, while the handler is active. It triggers
 * the stats dispatch tagged "Boot", retries the handshake if it is missing, and initializes the
 * send manager. It restarts ad loading when the configured mode is 4 and registers the alarm. Any
 * other action goes to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.data.SendManager;

import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.analytics.alarm.CDOAlarmManagerHelper;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.util.SyncHelper;

public class BootCompletedHandler extends AbstractChainReceiver {

    public BootCompletedHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && isActive) {
            CalldoradoLog.debug("Fcx", " processing intent ...");
            currentIntent = intent;
            // dispatch stat events when system boot receiver received
            String TAG = StatsReceiver.TAG;
            CalldoradoLog.debug(TAG, "ACTION_SYSTEM_BOOTED. Dispatching stat events");
            StatsCommunicationService.triggerDispatch(context.getApplicationContext(), "Boot");

            SyncHelper.retryHandshakeIfMissing(this.context, TAG);

            new SendManager();
            SendManager.init(this.context);

            int adLoadingMode = CalldoradoApplication.getInstance(context).getConfig().getAdLoadingMode();
            // Only ad loading mode 4 restarts ad loading after a reboot. From API 26 (O) a job is
            // scheduled; older versions start the service directly, and both paths pass
            // "REBOOT_INTENT".
            if (adLoadingMode == 4) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AdLoadingJobService.scheduleAdLoadingJob(context, "REBOOT_INTENT");
                } else {
                    AdLoadingService.start(context, "REBOOT_INTENT");
                }
            }

            CDOAlarmManagerHelper.registerAlarm(context);
        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }
    }
}
