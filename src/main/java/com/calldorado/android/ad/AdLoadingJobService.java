/*
 * Runs ad-loading waterfalls as scheduled jobs. Callers pass an action name to
 * scheduleAdLoadingJob, which turns it into a fixed job id. onStartJob maps that id back to a load
 * reason and starts a WaterfallLoader if ads are enabled, the network is up, no load is running
 * and the shared ad queue still needs ads. Results return through onAdLoadingFinished, which
 * queues and broadcasts them, may set a reload alarm that re-enters through onStartCommand, and
 * finishes the job. Without a network, a default-network callback waits and schedules a recovered
 * job once a connection appears.
 */
package com.calldorado.android.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.AdLoadingListener;
import data.NetworkDebugItem;
import app.data.NetworkInfo2;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.CallerNumberData;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;
import com.calldorado.android.ui.debugDialogItems.debugFragments.OverviewCalldoradoFragment;
import com.calldorado.util.CalldoradoHelper;

import java.util.UUID;

/**
 * JobService which handles all waterfall calls on jobs.
 */
public class AdLoadingJobService extends JobService implements AdLoadingListener {
    public static final String TAG = AdLoadingJobService.class.getSimpleName();
    public ClientConfig clientConfig;
    public CalldoradoApplication application;
    /**
     * Incremented each time onStartJob starts a WaterfallLoader and decremented in
     * onAdLoadingFinished; a positive value in onDestroy means a started waterfall never reported
     * back.
     */
    public int activeWaterfalls = 0;

    /**
     * The stored job parameters that onAdLoadingFinished and the network callback pass to
     * jobFinished; onStartJob replaces them only when no load is running or none are stored yet.
     */
    public JobParameters jobParameters;

    /**
     * Maps a load reason to the same number scheduleAdLoadingJob uses as that reason's job id, so
     * TIMER gives 4000; reasons without a case, such as END_CALL, return the default 3520.
     */
    public static int getTimeoutForType(final AdResultSet.LoadReason loadReason) {

        int timeout = 3520;
        switch (loadReason) {
            case REBOOT:
                timeout = 1000;
                break;
            case INIT_SDK:
                timeout = 2000;
                break;
            case UPGRADE:
                timeout = 3000;
                break;
            case TIMER:
                timeout = 4000;
                break;
            case CALL:
                timeout = 5000;
                break;
            case SEARCH:
                timeout = 6000;
                break;
            case RECOVERED:
                timeout = 7000;
                break;
        }
        return timeout;
    }

    /**
     * Schedules a waterfall job with the job id that belongs to the given action.
     *
     * @param action Used for statistics, dictates where the job was started from.
     */
    public static void scheduleAdLoadingJob(final Context context, final String action) {
        final CalldoradoHelper.EventType EVENTTYPE = CalldoradoHelper.EventType.crashlytics;

        CalldoradoLog.debug(TAG, "scheduleAdLoadingJob from " + action);

        final ComponentName adServiceName = new ComponentName(context, AdLoadingJobService.class);

        // Each known action gets its own job id, so jobs from different triggers can be pending at
        // once, while scheduling the same action again replaces its pending job; an unknown action
        // falls back to 3520.
        int jobId = 3520;
        switch (action) {
            case "REBOOT_INTENT":
                jobId = 1000;
                break;
            case "INIT_SDK_INTENT":
                jobId = 2000;
                break;
            case "UPGRADE_INTENT":
                jobId = 3000;
                break;
            case "TIMER_INTENT":
                jobId = 4000;
                break;
            case "START_CALL_INTENT":
                jobId = 5000;
                break;
            case "SEARCH_INTENT":
                jobId = 6000;
                break;
            case "SERVICE_RECOVERED_INTENT":
                jobId = 7000;
                break;
            case "END_CALL_INTENT":
                jobId = 8000;
                break;
        }

        // A minimum latency and override deadline of 1 ms make the job run almost at once. The
        // 10000 ms initial backoff with policy 1 (exponential) applies only when jobFinished asks
        // for a reschedule, and the job is not kept across reboots.
        final JobInfo.Builder JOB_INFO_BUILDER = new JobInfo.Builder(jobId, adServiceName).setBackoffCriteria(10000L, 1).setMinimumLatency(1L).setOverrideDeadline(1L).setPersisted(false);

        final JobScheduler JOB_SCHEDULER = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (JOB_SCHEDULER != null) {
            final int JOBSTATUS = JOB_SCHEDULER.schedule(JOB_INFO_BUILDER.build());
            // 1 is JobScheduler.RESULT_SUCCESS; any other status is reported as a scheduling
            // failure.
            if (JOBSTATUS == 1) {
                CalldoradoLog.debug(TAG, "jobScheduler success");
            } else {
                CalldoradoHelper.sendFirebaseEventIfPossible(context, "service_scheduling_failed", EVENTTYPE, "");
            }
        } else {
            CalldoradoHelper.sendFirebaseEventIfPossible(context, "service_scheduler_null", EVENTTYPE, "");
            CalldoradoLog.warn(TAG, "Jobscheduler is null");
        }
    }

    @Override
    public void onAdLoadingFinished(final AdResultSet result) {
        String error = "";
        final CalldoradoHelper.EventType EVENTTYPE = CalldoradoHelper.EventType.crashlytics;

        // The counter and the loading flag are cleared first, so the next onStartJob is no longer
        // blocked by this waterfall.
        activeWaterfalls--;

        application.setAdLoading(false);

        // The result goes to the shared queue before any check on it; onStartJob later looks at
        // that queue for no-fill and empty-view entries.
        application.getAdQueue().addAd(this, result);

        final ComponentName CALLERID_NAME = new ComponentName(this, CallerIdActivity.class);

        // The result is sent as an in-process broadcast under "AD_BROADCAST_EXTRA", with the
        // caller-id screen set as the target component.
        final Intent INTENT = new Intent("AD_BROADCAST_ACTION");
        INTENT.putExtra("AD_BROADCAST_EXTRA", result);
        INTENT.setComponent(CALLERID_NAME);
        INTENT.setPackage(getPackageName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(INTENT);

        CalldoradoLog.verbose(TAG, "onAdLoadingFinished adPriorityQueue size()=" + application.getAdQueue().size() + ", activeWaterfalls=" + activeWaterfalls);

        // Schedule repeated loading of ads
        if (result != null && (result.loadedFrom != AdResultSet.LoadReason.CALL && result.loadedFrom != AdResultSet.LoadReason.SEARCH) && clientConfig.getAdLoadingMode() == 4) {
            // Reload timing applies only when the loading mode is 4 and the result came from a
            // trigger other than CALL or SEARCH. For example, a REBOOT result sets an alarm after
            // the profile's timer delay. When the alarm fires, onStartCommand schedules job 4000,
            // and that TIMER trigger loads even when the queue is full.
            final long TIMER_DELAY = result.profileModel.getTimerDelay(this, result.loadedFrom);

            final Intent ALARMINTENT = new Intent(this, AdLoadingJobService.class);
            ALARMINTENT.setAction("TIMER_INTENT");

            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
            // a new alarm replaces any earlier pending reload alarm instead of adding a second
            // one.
            final PendingIntent PENDINGINTENT = PendingIntent.getService(this, 0, ALARMINTENT, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final AlarmManager ALARMMANAGER = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // RTC uses wall-clock time and does not wake the device, so a reload that falls due
            // while the device sleeps waits until it wakes.
            ALARMMANAGER.set(AlarmManager.RTC, System.currentTimeMillis() + TIMER_DELAY, PENDINGINTENT);
        }

        if (result != null && result.fillResultSuccess) {
            if (!result.hasView()) {
                // A fill without a view still counts as filled, but it is marked with this error
                // text in the debug overview.
                error = "(empty view)";
            }
            OverviewCalldoradoFragment.markFilled(clientConfig, error);
            StatsReceiver.sendStatIfEnabled(this, "waterfall_fill", null);
            CalldoradoHelper.sendFirebaseEventIfPossible(this, "waterfall_fill", EVENTTYPE, result.getAdKey());

            jobFinished(jobParameters, false); // Success

        } else {

            if (result == null) {
                CalldoradoLog.warn(TAG, "adResultSet==null - waterfall list might be empty");
            }
            OverviewCalldoradoFragment.markError(clientConfig);
            if (CalldoradoHelper.isNetworkConnected(this)) {
                StatsReceiver.sendStatIfEnabled(AdLoadingJobService.this, "waterfall_nofill_has_connection", null);
            } else {
                StatsReceiver.sendStatIfEnabled(AdLoadingJobService.this, "waterfall_nofill_has_no_connection", null);
            }
            StatsReceiver.sendStatIfEnabled(AdLoadingJobService.this, "waterfall_no_fill", null);
            CalldoradoHelper.sendFirebaseEventIfPossible(this, "waterfall_no_fill", EVENTTYPE, result != null ? result.getAdKey() : "");

            // Asking for a reschedule makes the system rerun the job after the backoff set in
            // scheduleAdLoadingJob, which starts at 10000 ms and grows with each retry.
            jobFinished(jobParameters, true); // Reschedule on failure
        }
    }

    /**
     * The reload timer's alarm starts this service with its action (TIMER_INTENT); the waterfall
     * runs as that action's job.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action is ignored. Either way the service stops itself at once, since
        // the loading happens in the scheduled job and not in this started service.
        if (intent != null && intent.getAction() != null) {
            scheduleAdLoadingJob(getApplicationContext(), intent.getAction());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every other method uses these two fields, so they must be set before any job or command
        // reaches the service.
        application = CalldoradoApplication.getInstance(this);
        clientConfig = application.getClientConfig();
    }

    @Override
    public void onDestroy() {
        CalldoradoLog.info(TAG, "onDestroy");
        // Clearing the flag keeps a waterfall cut off by destruction from blocking all later jobs.
        application.setAdLoading(false);

        unregisterNetworkListeners();

        CalldoradoLog.verbose(TAG, "activeWaterfalls = " + activeWaterfalls);
        if (activeWaterfalls > 0) {
            StatsReceiver.sendStatIfEnabled(AdLoadingJobService.this, "waterfall_destroyed", null);
        }

        super.onDestroy();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        String eventTag = "default";
        AdResultSet.LoadReason currentLoadReason = AdResultSet.LoadReason.RECOVERED;

        // The parameters of a running load are kept when a second job starts during it, so that
        // load's result still finishes the first job.
        if (!application.isAdLoading() || jobParameters == null) {
            jobParameters = params;
        }


        // Both switches invert the mapping in scheduleAdLoadingJob; an id without a case, such as
        // 3520, keeps the tag "default" and the RECOVERED reason.
        switch (params.getJobId()) {
            case 1000:
                eventTag = "REBOOT_INTENT";
                break;
            case 2000:
                eventTag = "INIT_SDK_INTENT";
                break;
            case 3000:
                eventTag = "UPGRADE_INTENT";
                break;
            case 4000:
                eventTag = "TIMER_INTENT";
                break;
            case 5000:
                eventTag = "START_CALL_INTENT";
                break;
            case 6000:
                eventTag = "SEARCH_INTENT";
                break;
            case 7000:
                eventTag = "SERVICE_RECOVERED_INTENT";
                break;
            case 8000:
                eventTag = "END_CALL_INTENT";
                break;
        }

        switch (params.getJobId()) {
            case 1000:
                currentLoadReason = AdResultSet.LoadReason.REBOOT;
                break;
            case 2000:
                currentLoadReason = AdResultSet.LoadReason.INIT_SDK;
                break;
            case 3000:
                currentLoadReason = AdResultSet.LoadReason.UPGRADE;
                break;
            case 4000:
                currentLoadReason = AdResultSet.LoadReason.TIMER;
                break;
            case 5000:
                currentLoadReason = AdResultSet.LoadReason.CALL;
                break;
            case 6000:
                currentLoadReason = AdResultSet.LoadReason.SEARCH;
                break;
            case 7000:
                currentLoadReason = AdResultSet.LoadReason.RECOVERED;
                break;
            case 8000:
                currentLoadReason = AdResultSet.LoadReason.END_CALL;
                break;
        }

        CalldoradoLog.info(TAG, "onStartJob from " + eventTag + ",      loadedFrom = " + currentLoadReason);

        // Do not load the job service if the user is premium
        if (!clientConfig.isAdsEnabled()) {
            CalldoradoLog.warn(TAG, "Not loading ads, user is premium");
            // Returning false tells the system the job's work is already done, so no jobFinished
            // call follows.
            return false;
        }

        if (clientConfig.isDebugEnabled()) {
            // Call Health: Load saved debug items
            if (debugItems == null) {
                // Loaded once per service instance and then reused by addDebugItem.
                debugItems = DebugUtils.loadNetworkList(this);
            }
        }

        // Without a connection, the job is left running while the callback waits for a default
        // network. On versions below API 26, no callback is registered.
        if (!CalldoradoHelper.isNetworkConnected(getApplicationContext())) {
            CalldoradoLog.debug(TAG, "onStartJob: No network! Listen to network updated.");
            // The flag keeps a later job from registering the same callback a second time while it
            // is still registered.
            if (!networkCallbackRegistered) {
                if (this.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Listen for the default network to become available
                    if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        networkCallbackRegistered = true;
                        connectivityManager.registerDefaultNetworkCallback(networkCallback);
                    } else {
                        CalldoradoLog.debug(TAG, "API version not supported");
                        CalldoradoLog.debug(TAG, "connectivityManager is " + connectivityManager + ", Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

                    }
                } else {
                    CalldoradoLog.debug(TAG, "Context null");
                }
            }
            CalldoradoLog.verbose(TAG, "isDefaultNetworkCallbackSet = " + networkCallbackRegistered);
        } else if (!application.isAdLoading()
                && (application.getAdQueue().size() < application.getAdQueue()
                .getMaxAds()
                || application.getAdQueue().containsNoFillResults()
                || "TIMER_INTENT".equals(eventTag))) {
            // This branch runs only when no waterfall is running and the queue is below its
            // maximum, holds a no-fill result, or the trigger is the timer. For example, with 2 of
            // 2 ads and no no-fill entry, TIMER_INTENT loads while START_CALL_INTENT is skipped.
            CalldoradoLog.debug(TAG, "loadAd started with network from " + currentLoadReason.toString() + ", adPriorityQueue: " + application.getAdQueue());

            // A queued entry with an empty view ends the job without loading and without a retry.
            if (application.isAdLoading() || application.getAdQueue().containsEmptyView()) {
                jobFinished(params, false);
                return true;
            }

            if (clientConfig.isDebugEnabled()) {
                CallerNumberData.load(this);
            }

            // These are set before the loader is created, so any job that starts meanwhile sees
            // isAdLoading as true and takes the skip branch.
            clientConfig.setWaterfallStartTime(System.currentTimeMillis());

            clientConfig.setWaterfallRunning(true);
            clientConfig.setWaterfallStatus("Running...");
            application.setAdLoading(true);
            activeWaterfalls++;
            CalldoradoLog.debug(TAG, "activeWaterfalls=" + activeWaterfalls);

            //Start investigation "Why are ads not showing?"
            SharedPreferences.Editor editor = getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).edit();
            // Records this run's trigger and start time under "investigation_prefs" and clears the
            // previous waterfall error.
            editor.putString("INVESTIGATION_KEY_TRIGGER_NAME", currentLoadReason.toString());
            editor.putString("INVESTIGATION_KEY_WATERFALL_ERROR", "");
            editor.putLong("INVESTIGATION_KEY_TRIGGER_TIME_START", System.currentTimeMillis());
            editor.apply();

            //noinspection ResultOfObjectAllocationIgnored
            new WaterfallLoader(this, this, currentLoadReason);

        }else {
            String debug = "Skipping load. \n" +
                    " currentAds=" + application.getAdQueue().size() +
                    ", activeWaterfalls=" + activeWaterfalls +
                    ", containsNoFillResults=" + application.getAdQueue().containsNoFillResults() +
                    ", action=" + eventTag;
            CalldoradoLog.verbose(TAG, debug);
            // The skip reason is stored as the waterfall error, and the job ends without a retry.
            CalldoradoHelper.setWaterfallError(this,debug);
            jobFinished(params, false);
        }
        // True keeps the job running until jobFinished is called; the skip and empty-view paths
        // have already called it.
        return true;
    }

    /**
     * Called when the system stops the job before jobFinished. The job is rescheduled only when
     * the reload setting is not 0, the queue has no empty-view entry and a network callback was
     * registered.
     */
    @Override
    public boolean onStopJob(final JobParameters params) {
        CalldoradoLog.info(TAG, "onStopJob");
        this.application.setAdLoading(false);
        if (CalldoradoApplication.getInstance(getApplicationContext()).getClientConfig().getAdReloadSetting() != 0) {
            if (!(CalldoradoApplication.getInstance(getApplicationContext()).getAdQueue().containsEmptyView()) && networkCallbackRegistered) {
                // The action passed on is the RECOVERED reason's string form, which goes through
                // the action switch in scheduleAdLoadingJob; if it matches none of those cases,
                // the job gets id 3520.
                CalldoradoLog.debug(TAG, "onDestroy: rescheduling schedular.");
                // Rescheduling the job
                scheduleAdLoadingJob(getApplicationContext(), AdResultSet.LoadReason.RECOVERED.toString());
            }
        }
        // This must run after the check above, because it resets networkCallbackRegistered to
        // false.
        unregisterNetworkListeners();
        // true tells the system to schedule the job again with a backoff policy.
        // We return false if we do not want to send it again.
        return false;
    }

    /**
     * True from registration until unregisterNetworkListeners succeeds.
     */
    public boolean networkCallbackRegistered = false;

    /**
     * The network event history for the debug view, loaded lazily and saved in full after each
     * addition.
     */
    public NetworkInfo2 debugItems;

    public final void unregisterNetworkListeners() {
        CalldoradoLog.debug(TAG, "unregisterNetworkListeners");
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            // Unregistering a callback that is not registered throws IllegalArgumentException; the
            // catch turns that into a warning and leaves the flag unchanged.
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallbackRegistered = false;
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "network listener was not initialized");
        }
    }

    public static void addDebugItem(AdLoadingJobService service, NetworkDebugItem item) {
        if (service.debugItems == null) {
            service.debugItems = DebugUtils.loadNetworkList(service);
        }
        // The whole list is written back on each addition, so items survive across service
        // instances.
        service.debugItems.add(item);

        DebugUtils.saveNetworkList(service, service.debugItems);
    }

    /**
     * Registered only while a job waits for a network; each reported event is stored as a debug
     * item with the active network description and the downstream speed.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            CalldoradoLog.info(TAG, "onAvailable network info = " + network.toString());

            String value = CalldoradoHelper.getActiveNetworkInfoString(AdLoadingJobService.this)
                    + " Speed:" + CalldoradoHelper.getDownstreamBandwidthKbps(AdLoadingJobService.this) + "Kbps";

            NetworkDebugItem item = new NetworkDebugItem(UUID.randomUUID().toString(), "onAvailable", value, null, System.currentTimeMillis());
            addDebugItem(AdLoadingJobService.this, item);

            // Network is back: restart loading as a recovered job
            if (!application.isAdLoading() && CalldoradoHelper.isNetworkConnected(getApplicationContext())) {
                // This runs only when no waterfall is running and a connection is confirmed. The
                // callback is removed first, the waiting job is finished without a retry, and a
                // new job with id 7000 (RECOVERED) is scheduled.
                unregisterNetworkListeners();
                jobFinished(jobParameters, false); // false => does not reschedule the job service.
                scheduleAdLoadingJob(getApplicationContext(), "SERVICE_RECOVERED_INTENT");

            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            // A lost network only records a debug item; the job state is left as it is.
            super.onLost(network);

            String value = CalldoradoHelper.getActiveNetworkInfoString(AdLoadingJobService.this)
                    + " Speed:" + CalldoradoHelper.getDownstreamBandwidthKbps(AdLoadingJobService.this) + "Kbps";

            NetworkDebugItem item = new NetworkDebugItem(UUID.randomUUID().toString(), "onLost",
                    value, null, System.currentTimeMillis());
            addDebugItem(AdLoadingJobService.this, item);
        }

        @Override
        public void onUnavailable() {
            // Records a debug item only; no job is finished or scheduled here.
            super.onUnavailable();

            CalldoradoLog.info(TAG, "onUnavailable");

            String value = CalldoradoHelper.getActiveNetworkInfoString(AdLoadingJobService.this)
                    + " Speed:" + CalldoradoHelper.getDownstreamBandwidthKbps(AdLoadingJobService.this) + "Kbps";

            NetworkDebugItem item = new NetworkDebugItem(UUID.randomUUID().toString(), "onUnavailable",
                    value, null, System.currentTimeMillis());
            addDebugItem(AdLoadingJobService.this, item);

        }
    };
}
