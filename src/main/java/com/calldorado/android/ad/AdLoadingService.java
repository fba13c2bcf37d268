/*
 * Runs banner waterfalls inside a started service and feeds their results to the app-wide ad
 * queue. onStartCommand checks the ad switch and the queue, raises the application's loading flag
 * and hands this service to a WaterfallLoader as its listener. The loader later calls
 * onAdLoadingFinished, which lowers the flag, then queues and broadcasts the result. Each start
 * also replaces the single pending timeout task, and shutdown or onDestroy cancel it.
 */
package com.calldorado.android.ad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.Search;

import app.ads.loading.ServiceTimeoutTask;
import app.data.AdLoadingListener;

/**
 * The waterfall as a started service, for devices before Android 8.0 (later ones schedule
 * AdLoadingJobService). Each start runs one waterfall unless one is running or the queue is full;
 * the result goes into the ad queue and out as AD_BROADCAST_ACTION. The service stops at its
 * timeout once the queue is empty (ServiceTimeoutTask).
 */
public class AdLoadingService extends BaseAdLoadingService implements AdLoadingListener {

    public static final String TAG = AdLoadingService.class.getSimpleName();
    /**
     * Delay in ms (60 s) that each start sets before the timeout task runs.
     */
    public static final long TIMEOUT = 60000L;

    public CalldoradoApplication application;
    public ClientConfig clientConfig;
    /**
     * Raised before each WaterfallLoader is made and lowered in onAdLoadingFinished, so it counts
     * the waterfalls not yet finished.
     */
    public int activeWaterfalls = 0;
    public boolean stopped = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ServiceTimeoutTask timeoutTask;

    /** Starts a waterfall for the given trigger (e.g. "START_CALL_INTENT"). */
    public static void start(Context context, String action) {
        Intent intent = new Intent(context, AdLoadingService.class);
        intent.setAction(action);
        // A refused start is only logged, so callers of start never see the exception.
        try {
            context.startService(intent);
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "start from " + action + " failed: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = CalldoradoApplication.getInstance(this);
        clientConfig = application.getClientConfig();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which loadReasonOf maps to RECOVERED.
        String action = intent != null ? intent.getAction() : null;
        CalldoradoLog.info(TAG, "onStartCommand from " + action);
        // With ads off, the service stops at once and starts no waterfall.
        if (!clientConfig.isAdsEnabled()) {
            CalldoradoLog.warn(TAG, "Not loading ads, user is premium");
            shutdown();
            return START_NOT_STICKY;
        }
        // The application's flag allows one waterfall at a time in the process. A new one starts
        // only while the queue has room or holds a no-fill result; e.g. with a maximum of 3 and 3
        // queued, a start loads only if one of those is a no-fill.
        if (!application.isAdLoading()
                && (application.getAdQueue().size() < application.getAdQueue().getMaxAds()
                || application.getAdQueue().containsNoFillResults())) {
            // The flag and counter go up before the loader is made, because its constructor runs
            // the waterfall at once and may call onAdLoadingFinished before returning, e.g. when
            // there are no banner profiles. Raising them afterwards would leave the flag set with
            // nothing loading.
            application.setAdLoading(true);
            activeWaterfalls++;
            new WaterfallLoader(this, this, loadReasonOf(action));
        }
        // Every start, even one that loads nothing, moves the stop back by the full TIMEOUT.
        restartTimeout(TIMEOUT);
        return START_NOT_STICKY;
    }

    /** The trigger's load reason, as AdLoadingJobService maps its job ids. */
    public static AdResultSet.LoadReason loadReasonOf(String action) {
        // Trigger strings map one to one onto load reasons, and a null or unknown action counts as
        // RECOVERED; e.g. "START_CALL_INTENT" gives CALL.
        if (action == null) {
            return AdResultSet.LoadReason.RECOVERED;
        }
        switch (action) {
            case "REBOOT_INTENT":
                return AdResultSet.LoadReason.REBOOT;
            case "INIT_SDK_INTENT":
                return AdResultSet.LoadReason.INIT_SDK;
            case "UPGRADE_INTENT":
                return AdResultSet.LoadReason.UPGRADE;
            case "TIMER_INTENT":
                return AdResultSet.LoadReason.TIMER;
            case "START_CALL_INTENT":
                return AdResultSet.LoadReason.CALL;
            case "SEARCH_INTENT":
                return AdResultSet.LoadReason.SEARCH;
            case "END_CALL_INTENT":
                return AdResultSet.LoadReason.END_CALL;
            case "AFTERCALL_INTENT":
                return AdResultSet.LoadReason.AFTERCALL_INTENT;
            default:
                return AdResultSet.LoadReason.RECOVERED;
        }
    }

    @Override
    public void onAdLoadingFinished(AdResultSet result) {
        // The result is null when the waterfall could request no profile, and it is queued and
        // broadcast as is.
        activeWaterfalls--;
        application.setAdLoading(false);
        application.getAdQueue().addAd(this, result);
        Intent intent = new Intent("AD_BROADCAST_ACTION");
        intent.putExtra("AD_BROADCAST_EXTRA", result);
        intent.setPackage(getPackageName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (bufferListener != null) {
            bufferListener.onBufferIncoming();
        }
        CalldoradoLog.verbose(TAG, "onAdLoadingFinished queue size = " + application.getAdQueue().size());
    }

    public final void restartTimeout(long timeout) {
        // Removing the old task keeps at most one timeout pending, so the latest start decides
        // when it fires.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = new ServiceTimeoutTask(this, timeout);
        handler.postDelayed(timeoutTask, timeout);
    }

    public final void shutdown() {
        stopped = true;
        // Passing null removes every pending callback, the timeout task included, so it can't run
        // after the stop.
        handler.removeCallbacksAndMessages(null);
        stopSelf();
    }

    /** The notification of a search in progress (completed=false) or done. */
    public final Notification buildNotification(Search search, boolean completed) {
        String channelId = "AdLoadingService";
        // Channels exist only from Android 8.0; creating the same channel id again is harmless, so
        // each call may do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, "Caller ID", NotificationManager.IMPORTANCE_LOW));
        }
        // The title prefers the contact name and falls back to the formatted number; it is null
        // when there is no search.
        String name = search != null ? search.getName() : null;
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(name != null ? name : (search != null ? search.getFormattedPhoneNumber() : null))
                .setContentText(completed ? "Search done" : "Searching...")
                .setOngoing(!completed)
                .build();
    }

    @Override
    public void onDestroy() {
        // Clearing the process-wide loading flag here stops a waterfall that the service's end cut
        // off from blocking every later start.
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (application != null) {
            application.setAdLoading(false);
        }
        super.onDestroy();
    }

    /** The debug screens bind to read and set the running service's state. */
    @Override
    public IBinder onBind(Intent intent) {
        return new AdLoadingBinder(this);
    }

    // Debug screens (AdFragment, AdTimeoutServiceConnection).

    /** Told when a new result reaches the ad buffer, while a debug screen is bound. */
    public AdBufferListener bufferListener;
    /** Debug override of the ad reload timer (ms), 0 for none. */
    public long debugTime;

    public final void setDebugTime(long debugTime) {
        this.debugTime = debugTime;
    }
}
