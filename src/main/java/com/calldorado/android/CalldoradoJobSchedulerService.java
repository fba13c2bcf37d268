/*
 * Schedules its own one-shot persisted job under the fixed id 666, tagged with a source code in
 * the extras. While the service instance lives, it also registers receivers for phone state, SDK
 * command actions and package changes, removing them in onDestroy. onStartJob dispatches on the
 * source: init starts SDK initialisation and, before the first handshake, keeps the job open until
 * the events callback reports that loading finished or failed; update starts a pacemaker
 * broadcast. After dispatch it marks the job scheduler as started and registers a default network
 * callback once per application object.
 */
package com.calldorado.android;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.core.content.ContextCompat;

import app.data.PacemakerBroadcaster;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.analytics.StatsHelper;
import com.calldorado.analytics.WifiReceiver;
import com.calldorado.android.actionreceiver.ActionReceiver;
import com.calldorado.android.actionreceiver.chain.OreoReplacedReceiver;
import com.calldorado.android.actionreceiver.chain.InitReceiver;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PartnerNetworkCallback;

public class CalldoradoJobSchedulerService extends JobService {

    public static final String TAG = CalldoradoJobSchedulerService.class.getSimpleName();

    /**
     * Passed to jobFinished; set true only on the source-0 path or by the loading-error callback,
     * which asks the system to retry the job.
     */
    public boolean needsReschedule = false;

    /**
     * One instance is registered against three filters in onCreate, and the single
     * unregisterReceiver call in onDestroy removes all of those registrations.
     */
    public ActionReceiver actionReceiver = new ActionReceiver();
    public OreoReplacedReceiver oreoReplacedReceiver = new OreoReplacedReceiver();
    public WifiReceiver wifiReceiver = new WifiReceiver();

    /**
     * Filled in onCreate; instance fields, so each service instance builds its own filters.
     */
    public IntentFilter phoneStateFilter = new IntentFilter();
    public IntentFilter commandFilter = new IntentFilter();
    public IntentFilter packageFilter = new IntentFilter();

    @TargetApi(21)
    public static void scheduleJob(Context context, int jobSchedulerSource) {


        CalldoradoLog.debug(TAG, "Starting JobScheduler");

        JobScheduler mJobScheduler = (JobScheduler)
                context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PersistableBundle bundle = new PersistableBundle();
        // onStartJob reads this back, and 0 there means no job, so callers should pass a nonzero
        // source (1 init, 2 update).
        bundle.putInt("job_scheduler_source", jobSchedulerSource);
        ComponentName componentName = new ComponentName(context, CalldoradoJobSchedulerService.class);

        JobInfo.Builder mJobBuilder =
                new JobInfo.Builder(666, componentName);
        mJobBuilder.setExtras(bundle);
        // A persisted job survives reboot; the platform rejects it with IllegalArgumentException
        // unless the app holds RECEIVE_BOOT_COMPLETED.
        mJobBuilder.setPersisted(true);
        // No constraints and zero latency, so the job may run as soon as the system allows.
        mJobBuilder.setMinimumLatency(0);

        if (mJobScheduler != null) {
            // Over 50 pending jobs for this app: each is logged, then every pending job of the app
            // is cancelled, not just this service's.
            if (mJobScheduler.getAllPendingJobs().size() > 50) {
                for (JobInfo jobInfo : mJobScheduler.getAllPendingJobs()) {
                    CalldoradoLog.debug(TAG, "job = " + jobInfo.toString());
                }
                mJobScheduler.cancelAll();
            }
            // If a job is already scheduled, cancel it and schedule a new one.
            boolean isJobScheduled;
            // getPendingJob exists only from API 24; below that the job counts as not scheduled
            // and schedule() is called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isJobScheduled = mJobScheduler.getPendingJob(666) != null;
            } else {
                isJobScheduled = false;
            }

            if (isJobScheduled) {
                mJobScheduler.cancel(666);
            }
            mJobScheduler.schedule(mJobBuilder.build());
        } else {
            CalldoradoLog.warn(TAG, "Jobscheduler is null");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CalldoradoLog.debug(TAG, "OnCreate called");

        phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
        // Priority orders this receiver against other receivers of the same ordered broadcast.
        phoneStateFilter.setPriority(100);

        commandFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        commandFilter.addAction("com.calldorado.android.intent.SEND_RATING_REQ");
        commandFilter.addAction("com.calldorado.android.intent.SEARCH");
        commandFilter.addAction("com.calldorado.android.intent.CDOID");
        commandFilter.addAction("WHITELABEL_ID");
        commandFilter.addAction("com.calldorado.android.intent.INITSDK");
        commandFilter.addAction("com.calldorado.android.intent.COMM_END");
        commandFilter.addAction("com.calldorado.android.intent.WIC_POSITION");
        commandFilter.addAction("com.calldorado.android.intent.MAKE_CALL");
        commandFilter.addAction("com.calldorado.android.intent.TRIGGER_SEND");
        commandFilter.addAction("com.calldorado.android.intent.DYNAMIC_RE_ENGAGEMENT");
        commandFilter.addAction("com.calldorado.android.intent.PACEMAKER");
        commandFilter.addAction("PACEMAKER");
        commandFilter.addAction("com.calldorado.android.intent.PRIORITY");
        commandFilter.addAction("com.calldorado.android.intent.HEARTBEAT");
        commandFilter.addAction("com.calldorado.android.intent.CONTACT_MANUAL");
        commandFilter.addAction("com.calldorado.android.intent.TARGETING");
        commandFilter.addAction("com.calldorado.android.intent.SPAM_REQUEST");
        commandFilter.addAction("com.calldorado.android.intent.SCRAPPING_COMM_END");
        commandFilter.addAction("com.calldorado.android.intent.DATA_CLEARED");


        packageFilter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        packageFilter.addAction("android.intent.action.MY_PACKAGE_REPLACED");
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");

        // The command actions come from this app only (the other apps that embed the SDK address
        // its manifest receivers by component), so only their filter is not exported.
        ContextCompat.registerReceiver(this, actionReceiver, phoneStateFilter, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(this, actionReceiver, commandFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, actionReceiver, packageFilter, ContextCompat.RECEIVER_EXPORTED);
        // MY_PACKAGE_REPLACED is also in packageFilter, so both receivers get that broadcast.
        ContextCompat.registerReceiver(this, oreoReplacedReceiver, new IntentFilter("android.intent.action.MY_PACKAGE_REPLACED"),
                ContextCompat.RECEIVER_EXPORTED);
        // The same version check guards unregistering in onDestroy; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            registerReceiver(wifiReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        CalldoradoLog.debug(TAG, "Action Receiver registered");
    }

    @Override
    public void onDestroy() {
        CalldoradoLog.debug(TAG, "OnDestroy called");
        CalldoradoLog.debug(TAG, "Action Receiver unregistered");
        unregisterReceiver(actionReceiver);
        unregisterReceiver(oreoReplacedReceiver);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    @TargetApi(21)
    public boolean onStartJob(final JobParameters params) {
        CalldoradoLog.debug(TAG, "OnStartJob called");
        // When true, the job is left running here and finished later from the loading callback.
        boolean waitForInit = false;

        // Null params, missing extras or source 0 skip dispatch; the job is still finished below
        // with needsReschedule as it stands.
        if (params == null || params.getExtras() == null
                || params.getExtras().getInt("job_scheduler_source") == 0) {
            CalldoradoLog.warn(TAG, "No job to do");
        } else {
            int jobSchedulerSource = params.getExtras().getInt("job_scheduler_source");
            CalldoradoLog.info(TAG, "jobSchedulerSource=" + jobSchedulerSource);
            switch (jobSchedulerSource) {
                case 1: // INIT
                    CalldoradoLog.debug(TAG, "Job source init");
                    // Waits only if the handshake has not happened yet; otherwise init is fired
                    // and the job is finished at once.
                    waitForInit = !CalldoradoApplication.getInstance(this).getClientConfig().isHandshakeDone();

                    CalldoradoApplication.getInstance(this).getClientConfig().setInitFromJobScheduler(true);

                    // Replaces any callback already set on the events manager. An error finishes
                    // the job with a retry request; success finishes it with the current flag.
                    CalldoradoEventsManager.getInstance().eventCallback = new CalldoradoEventsManager.CalldoradoEventCallback() {
                        @Override
                        public void onLoadingStarted() {
                            CalldoradoLog.info(TAG, "onLoadingStarted");
                        }

                        @Override
                        public void onLoadingError(String error) {
                            CalldoradoLog.warn(TAG, "onLoadingError = " + error);
                            needsReschedule = true;
                            jobFinished(params, needsReschedule);
                        }

                        @Override
                        public void onLoadingFinished() {
                            CalldoradoLog.info(TAG, "onLoadingFinished");
                            jobFinished(params, needsReschedule);
                        }
                    };
                    // The init broadcast goes out before stats start, and the loading callbacks
                    // above must already be in place when it is sent.
                    InitReceiver.sendInitBroadcast(this, TAG);
                    StatsHelper.initialize(this);
                    break;
                case 2: // UPDATE
                    CalldoradoLog.debug(TAG, "Job source upgrade");
                    // The constructed object is not kept.
                    new PacemakerBroadcaster(this, TAG, null);
                    break;
                case 0: // NO EXTRA DATA FOR JOB
                    needsReschedule = true;
                    CalldoradoLog.error(TAG, "Job source is unknown");
                    break;
                default:
                    CalldoradoLog.warn(TAG, "No job source");
            }
        }
        // Except for init before the first handshake, which finishes from the loading callback,
        // the job is reported finished right away. Further work runs through the broadcasts sent
        // above.
        if (!waitForInit) {
            jobFinished(params, needsReschedule);
        }

        // Set on every start, whatever the source and whether or not dispatch happened.
        CalldoradoApplication.getInstance(this).getClientConfig().setJobSchedulerStarted(true);
        // The application-level flag is set before registering, so later job runs in the same
        // process skip registration.
        if (!CalldoradoApplication.getInstance(this).isDefaultNetworkCallbackSet()) {
            if (getSystemService(CONNECTIVITY_SERVICE) == null) {
                CalldoradoLog.debug(CalldoradoHelper.logTag, "Context null");
            } else {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Registration happens only on API 26 or higher and with a connectivity manager
                // present; otherwise the flag stays false and the next run checks again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cm != null) {
                    CalldoradoApplication.getInstance(CalldoradoJobSchedulerService.this).setDefaultNetworkCallbackSet(true);
                    cm.registerDefaultNetworkCallback(new PartnerNetworkCallback(CalldoradoJobSchedulerService.this));
                } else {
                    CalldoradoLog.debug(CalldoradoHelper.logTag, "API version not supported");
                }
            }
        }
        CalldoradoLog.debug(CalldoradoHelper.logTag, "isDefaultNetworkCallbackSet = " + CalldoradoApplication.getInstance(this).isDefaultNetworkCallbackSet());
        // True tells the system the job may still be running; it ends only through a jobFinished
        // call, made either above or from the loading callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        CalldoradoLog.debug(TAG, "OnStopJob called");
        // False: a job stopped by the system is not rescheduled.
        return false;
    }
}
