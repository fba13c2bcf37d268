/*
 * Queues analytics work and, on a worker thread, either stores stat events in a local database or
 * sends stored events to a stats server. Static entry points tag an intent with an action and
 * enqueue it. onHandleWork reads that action and saves events, records daily or monthly activity
 * markers, or starts a dispatch. dispatchBatch reads a batch from the database and POSTs it as one
 * semicolon-separated text body. On success it marks the batch sent and calls itself again until
 * no rows remain. Shared preferences hold the last dispatch trigger, and the database holds the
 * event rows and per-slot last-stat times.
 */
package com.calldorado.analytics;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.data.AppConfig;
import app.data.PacemakerBroadcaster;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.service.JobIntentServiceCDO2;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.ThirdPartyLibraries;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Every static helper enqueues with job id 0, so all work is handled one item at a time by
 * onHandleWork, keyed only on the intent action.
 */
public class StatsCommunicationService extends JobIntentServiceCDO2 {

    /**
     * Tag used for logging
     */
    public static final String LOG_TAG = StatsCommunicationService.class.getSimpleName();

    /**
     * Names of events that force an immediate dispatch when inserted alone. It is rebuilt on each
     * onHandleWork call that passes the stats check, and stays null until the first such call.
     */
    public ArrayList<String> criticalEvents;

    /**
     * Used to insert a stat event into the stats database
     */
    public static void insertStatEvent(
            Context context,
            Intent intent) {
        // This action string must match the first case in onHandleWork. The caller supplies the
        // event name, ad unit id and timestamp extras on the same intent.
        intent.setAction("com.calldorado.stats.action.insert_stat_event");

        CalldoradoLog.debug(LOG_TAG, "Stat = " + intent.getStringExtra("com.calldorado.stats.receiver.extra.event_string"));

        try {
            // Enqueue failures are only printed, so the event is dropped and nothing is retried.
            JobIntentServiceCDO2.enqueueWork(context, StatsCommunicationService.class, 0, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the activator and requests a dispatch of the stored stat events
     */
    public static void triggerDispatch(
            Context context, String activator) {
        // The trigger label is saved before the work is queued, so the debug notification in
        // dispatchBatch can show it. Each later trigger or critical event overwrites it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_work_manager_activator", activator).apply();
        // The intent carries no extras because only the action is read for a dispatch.
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.setAction("com.calldorado.stats.action.dispatch_stat_event");
        try {
            JobIntentServiceCDO2.enqueueWork(context, StatsCommunicationService.class, 0, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to insert an array of stat events into the stats database
     */
    public static void insertStatArrayEvent(
            Context context,
            Intent intent) {
        // Despite its name, this action only saves each string from the array extra locally. It
        // sends nothing and never triggers a dispatch.
        intent.setAction("com.calldorado.stats.action.dispatch_stat_array_event_string");

        CalldoradoLog.debug(LOG_TAG, "insertStatArrayEvent - intent=" + intent.toString());

        try {
            JobIntentServiceCDO2.enqueueWork(context, StatsCommunicationService.class, 0, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns early when stats are disabled, or when the intent or its action is null. Otherwise
     * it runs exactly one switch branch for the action.
     */
    @Override
    public final void onHandleWork(Intent intent) {
        // Check if stats are disabled
        boolean statsEnabled =
                (CalldoradoApplication.getInstance(this)
                        .getClientConfig().isStatsEnabled());


        // The return happens before the action is read, so a disabled config also blocks dispatch
        // requests and stored rows stay in the database.
        if (!statsEnabled) {
            CalldoradoLog.debug(LOG_TAG, "Skipping event logging, disabled from server or locally. ServerEnabledStats=" + statsEnabled);
            return;
        }

        // List membership uses exact, case-sensitive string equality through contains.
        criticalEvents = new ArrayList<>(Arrays.asList(
                "first_aftercall",
                "first_calllog_accept",
                "first_calllog_accept_campaign",
                "first_contacts_accept",
                "first_contacts_accept_campaign",
                "first_location_accept",
                "first_location_accept_campaign",
                "first_optin_shown",
                "first_optin_shown_campaign",
                "first_optin_web_shown",
                "first_phone_accept",
                "first_phone_accept_campaign",
                "first_sdk_start_call",
                "sdk_first_handshake",
                "ActivityFill",
                "ActiveUsers",
                "MonthlyActiveUsers",
                "ActivityFillOld",
                "first_time_phone_call",
                "first_overlay_permission_accept",
                "optin_shown_first",
                "optin_cta_intro_first",
                "optin_permission_phone_accepted_first",
                "optin_permission_calllog_accepted_first",
                "optin_permission_contacts_accepted_first",
                "optin_cta_location_first",
                "optin_permission_location_accepted_first",
                "optin_cta_consent_first",
                "optin_screen_consent_shown_first",
                "optin_cta_overlay_first",
                "optin_cta_chinese_first",
                "optin_permission_overlay_accepted_first"
        ));

        String action = null;

        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            switch (action) {
                case "com.calldorado.stats.action.insert_stat_event":
                    // The event may be null here because saveEventToLocalDb ignores null or empty
                    // names. The critical check below also guards against null.
                    String event = intent.getStringExtra("com.calldorado.stats.receiver.extra.event_string");

                    String adUnitId = intent.getStringExtra("PARAM_EXTRA_AD_UNIT_ID_STRING");
                    // The timestamp defaults to 0 when the extra is missing and is stored as
                    // given.
                    long timestamp = intent.getLongExtra("PARAM_EXTRA_EVENT_TIMESTAMP", 0L);

                    // The save runs before the critical check, so a successful insert is already
                    // in the batch the dispatch reads. If the insert fails, the retry is posted to
                    // the main thread and lands after this dispatch.
                    saveEventToLocalDb(event, timestamp, adUnitId, 1);

                    if (event != null && criticalEvents != null && criticalEvents.contains(event)) {
                        CalldoradoLog.debug(LOG_TAG, "ACTION_DISPATCH_STAT_EVENT from critical");
                        // The label becomes "Critical stat: " plus the event name, for example
                        // "Critical stat: first_aftercall".
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("last_work_manager_activator", "Critical stat: " + event).apply();
                        dispatchAndSetAlarm();
                    }
                    break;

                case "com.calldorado.stats.action.dispatch_stat_event":
                    CalldoradoLog.debug(LOG_TAG, "ACTION_DISPATCH_STAT_EVENT");
                    dispatchAndSetAlarm();
                    break;

                case "com.calldorado.stats.action.dispatch_stat_array_event_string":
                    ArrayList<String> events = intent.getStringArrayListExtra("com.calldorado.stats.receiver.extra.event_array");

                    String adUnitIdFromIntent = intent.getStringExtra("PARAM_EXTRA_AD_UNIT_ID_STRING");
                    long timestampFromIntent = intent.getLongExtra("PARAM_EXTRA_EVENT_TIMESTAMP", 0L);

                    // Every element shares one timestamp and ad unit id. Elements are not checked
                    // against criticalEvents, so none of them forces a dispatch.
                    for (String event1 : events) {
                        saveEventToLocalDb(event1, timestampFromIntent, adUnitIdFromIntent, 1);
                        CalldoradoLog.info(LOG_TAG, "ACTION_PERMISSION_CLICK_EVENT: " + event1);
                    }
                    break;

                // Slot 0 of the last-stat-time store tracks the daily active marker and slot 1 the
                // monthly one. Each marker is added at most once per calendar day or month.
                case "com.calldorado.stats.action.ping_event":

                    CalldoradoLog.debug(LOG_TAG, "ACTION_PING");
                    Calendar nowCal = Calendar.getInstance();
                    Calendar lastUpdatePingCal = Calendar.getInstance();
                    long lastActive = StatsDatabase.getInstance(this).getLastStatTime(this, 0);
                    lastUpdatePingCal.setTimeInMillis(lastActive);
                    // Adds the daily event when none was ever recorded (0) or when the day of
                    // month, month or year differs from now. Example: last ping 31 Jan, now 1 Feb, so
                    // the month differs and the event is added.
                    if (lastActive == 0 || (lastUpdatePingCal.get(Calendar.DAY_OF_MONTH) != nowCal.get(Calendar.DAY_OF_MONTH) || lastUpdatePingCal.get(Calendar.MONTH) != nowCal.get(Calendar.MONTH) || lastUpdatePingCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR))) {
                        CalldoradoApplication.getInstance(this);
                        CalldoradoApplication.getBuildVersion();
                        // The event uses the current time, not a timestamp from the intent, and
                        // has no ad unit id.
                        StatEvent statEvent = new StatEvent("ActiveUsersOld", System.currentTimeMillis(), null, "6.0.24.2885");

                        long resultId = StatsDatabase.getInstance(this).insertEvent(statEvent);
                        // The marker time advances only after a successful insert, so a failed
                        // insert lets the next ping try again.
                        if (resultId != -1) {
                            StatsDatabase.getInstance(this).setLastStatTime(this, 0, nowCal.getTimeInMillis());
                            CalldoradoLog.info(StatsHelper.TAG, "addDailyActiveUsersStat for rowID = " + resultId);
                        } else {
                            CalldoradoLog.warn(StatsHelper.TAG, "addDailyActiveUsersStat for rowID = " + resultId);
                        }
                    }

                    nowCal = Calendar.getInstance();
                    lastUpdatePingCal = Calendar.getInstance();
                    lastActive = StatsDatabase.getInstance(this).getLastStatTime(this, 1);
                    lastUpdatePingCal.setTimeInMillis(lastActive);
                    // The monthly check ignores the day. For example, a last value of 15 March and
                    // a current date of 2 March a year later differ in year, so the event is
                    // added.
                    if (lastActive == 0 || (lastUpdatePingCal.get(Calendar.MONTH) != nowCal.get(Calendar.MONTH) || lastUpdatePingCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR))) {
                        CalldoradoApplication.getInstance(this);
                        CalldoradoApplication.getBuildVersion();
                        StatEvent statEvent = new StatEvent("MonthlyActiveUsersOld", System.currentTimeMillis(), null, "6.0.24.2885");

                        long resultId = StatsDatabase.getInstance(this).insertEvent(statEvent);
                        if (resultId != -1) {
                            StatsDatabase.getInstance(this).setLastStatTime(this, 1, nowCal.getTimeInMillis());
                            CalldoradoLog.info(StatsHelper.TAG, "addMonthlyActiveUsersStat for rowID = " + resultId);
                        } else {
                            CalldoradoLog.warn(StatsHelper.TAG, "addMonthlyActiveUsersStat for rowID = " + resultId);
                        }
                    }

                    break;


                // Same pattern as the ping branch, using slot 2 for the daily inactive marker and
                // slot 3 for the monthly one.
                case "com.calldorado.stats.action.inactive_ping_event":

                    CalldoradoLog.debug(LOG_TAG, "ACTION_PING_INACTIVE");
                    nowCal = Calendar.getInstance();
                    lastUpdatePingCal = Calendar.getInstance();
                    lastActive = StatsDatabase.getInstance(this).getLastStatTime(this, 2);
                    lastUpdatePingCal.setTimeInMillis(lastActive);
                    if (lastActive == 0 || (lastUpdatePingCal.get(Calendar.DAY_OF_MONTH) != nowCal.get(Calendar.DAY_OF_MONTH) || lastUpdatePingCal.get(Calendar.MONTH) != nowCal.get(Calendar.MONTH) || lastUpdatePingCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR))) {
                        CalldoradoApplication.getInstance(this);
                        CalldoradoApplication.getBuildVersion();
                        StatEvent statEvent = new StatEvent("InactiveUsers", System.currentTimeMillis(), null, "6.0.24.2885");

                        long resultId = StatsDatabase.getInstance(this).insertEvent(statEvent);
                        if (resultId != -1) {
                            StatsDatabase.getInstance(this).setLastStatTime(this, 2, nowCal.getTimeInMillis());
                            CalldoradoLog.info(StatsHelper.TAG, "addDailyInactiveUsersStat for rowID = " + resultId);
                        } else {
                            CalldoradoLog.warn(StatsHelper.TAG, "addDailyInactiveUsersStat for rowID = " + resultId);
                        }
                    }
                    nowCal = Calendar.getInstance();
                    lastUpdatePingCal = Calendar.getInstance();
                    lastActive = StatsDatabase.getInstance(this).getLastStatTime(this, 3);
                    lastUpdatePingCal.setTimeInMillis(lastActive);
                    if (lastActive == 0 || (lastUpdatePingCal.get(Calendar.MONTH) != nowCal.get(Calendar.MONTH) || lastUpdatePingCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR))) {
                        CalldoradoApplication.getInstance(this);
                        CalldoradoApplication.getBuildVersion();
                        StatEvent statEvent = new StatEvent("MonthlyInactiveUsers", System.currentTimeMillis(), null, "6.0.24.2885");
                        long resultId = StatsDatabase.getInstance(this).insertEvent(statEvent);
                        if (resultId != -1) {
                            StatsDatabase.getInstance(this).setLastStatTime(this, 3, nowCal.getTimeInMillis());
                            CalldoradoLog.info(StatsHelper.TAG, "addMonthlyInactiveUsersStat for rowID = " + resultId);
                        } else {
                            CalldoradoLog.warn(StatsHelper.TAG, "addMonthlyInactiveUsersStat for rowID = " + resultId);
                        }
                    }
                    break;
                // Accepted but does nothing, so it does not reach the error log in the default
                // branch.
                case "com.calldorado.stats.action.test":
                    break;

                default:
                    // An unknown action is only logged and no event is stored.
                    CalldoradoLog.error(LOG_TAG, "Default case...");
                    break;
            }
        }
    }


    /**
     * Callers pass attempt 1, and at most three insert attempts are made in total. The
     * consent-revoked check runs on every attempt, so a retried revoke event can trigger dispatch
     * more than once.
     */
    public final void saveEventToLocalDb(final String event, final long timestamp, final String adUnitId, final int attempt) {
        CalldoradoLog.debug(LOG_TAG, "Saving event to local db: " + event + ",    timestamp = " + timestamp);

        // Both null and empty names are rejected, and nothing is stored or dispatched for them.
        if (event != null && !TextUtils.isEmpty(event)) {
            CalldoradoApplication.getInstance(this);
            // Events saved through this method take the app version read at save time. That value
            // later becomes the batch header version when the event is first in a batch.
            final String version = CalldoradoApplication.getVersion();

            StatEvent statEvent = new StatEvent(event, timestamp, adUnitId, version);

            long resultId = StatsDatabase.getInstance(this).insertEvent(statEvent);
            // insertEvent signals failure with -1, which is the only value that leads to a retry.
            if (resultId != -1) {
                CalldoradoLog.info(LOG_TAG, "handleStringEventDispatch for rowID = " + resultId);
            } else if (attempt < 3) {
                // retry with a growing delay
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CalldoradoLog.warn(LOG_TAG, "retry handleStringEventDispatch for rowID = " + resultId + "   attempt " + attempt + ",      timestamp = " + timestamp);
                        saveEventToLocalDb(event, timestamp, adUnitId, attempt + 1);
                    }
                }, attempt * 500);
            }
            // A revoke event asks for an immediate send whether or not its insert succeeded.
            if ("user_consent_revoked_by_user".equals(event)) {
                CalldoradoLog.debug(LOG_TAG, "consent revoked by user -dispatching event");
                triggerDispatch(this, "User revoke");
            }
        }
    }


    /**
     * Dispatch the stats
     */
    public final void dispatchAndSetAlarm() {

        ClientConfig config = CalldoradoApplication.getInstance(this).getClientConfig();
        // Sending is skipped only when both the debug and halt flags are set. In that case no
        // alarm is set either.
        if (config.isDebugEnabled() && config.isHaltStats()) {
            CalldoradoLog.debug(LOG_TAG, "dispatchAndSetAlarm: NOT sending stats. Halting enabled");
            return;
        }

        // dispatchBatch drains batches synchronously, so the alarm is scheduled only after the
        // whole chain of sends returns.
        dispatchBatch();
        StatsHelper.setAlarm(this);
    }

    /**
     * Sends one batch per call and, after a 200 response, recurses for the next batch. The chain
     * ends on an empty batch, a failed send, or an exception from the reflective lookups.
     */
    public final void dispatchBatch() {
        StatsDatabase statsDatabase = StatsDatabase.getInstance(this);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        int rowLimit = CalldoradoApplication.getInstance(this).getClientConfig().getRowLimit();
        CalldoradoLog.debug(LOG_TAG, "Row limit from server = " + rowLimit);
        // The first argument is 80 percent of available memory as a long. For example, an availMem
        // of 1,000,000,000 bytes gives 800,000,000. The server row limit is passed as the second
        // argument.
        EventBatch statBatchList = statsDatabase.getBatch(Math.round(memoryInfo.availMem * 0.8), rowLimit);

        // An empty batch is also how the recursion stops after the last successful send. Cleanup
        // runs in that case too.
        if (statBatchList.isEmpty()) {
            // we don´t have any stats to be dispatched
            StatsHelper.cleanUp(getApplicationContext());
            CalldoradoLog.debug(LOG_TAG, "Rows are empty, returning");
            return;
        }
        CalldoradoLog.info(
                LOG_TAG,
                "Trying to dispatch "
                        + statBatchList.size()
                        + " event(s) in this batch"
        );

        StringBuilder jsonPayloadBuilder = new StringBuilder();


        CalldoradoApplication cda =
                CalldoradoApplication.getInstance(getApplicationContext());

        ClientConfig config =
                CalldoradoApplication.getInstance(getApplicationContext())
                        .getClientConfig();


        // reflective call with encoded class and method names
        String pack;
        // Any failure here is rethrown unchecked, preferring the cause of a wrapped invocation
        // error. dispatchBatch then exits before any network call, and the batch status is left
        // unchanged.
        try {
            byte[] encodedStrings = StatsHelper.encodedStrings;
            byte first = encodedStrings[38];
            Class<?> targetClass = Class.forName(StatsHelper.decodeString(first, (byte) (first - 1), encodedStrings[38]));
            byte second = (byte) (encodedStrings[5] - 1);
            byte third = (byte) -encodedStrings[4];
            pack = (String) targetClass.getMethod(StatsHelper.decodeString(second, third, (byte) (third & 3))).invoke(this);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }

        Context ctx = getApplicationContext();
        String countryCode = "";
        // The country stays empty when the telephony service is absent or the lookup throws.
        // Otherwise it is lowercased with an English locale.
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                countryCode = tm.getNetworkCountryIso().toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            // country code stays empty
        }

        String version;
        if (!statBatchList.isEmpty()) {
            // The version in the header comes from the first event, so one version value is
            // reported for the whole batch.
            final StatEvent statTmpObject = statBatchList.get(0);
            version = statTmpObject.version;
        } else {
            version = CalldoradoApplication.getVersion();
        }
        CalldoradoApplication.getBundleId();
        String clientId = config.getClid();
        String apiId = config.getApid();
        String adid = cda.getAdvertisingId(this);

        // The header is key=value pairs, each ending in ";". The event text follows the final ";"
        // directly, giving "package=...;adid=...;...;apid=...;" plus the events.
        StringBuilder jsonBuilder =
                new StringBuilder()
                        .append("package=")
                        .append(pack)
                        .append(";adid=")
                        .append(adid)
                        .append(";bnid=")
                        .append("apk-6.0.24.2885")
                        .append(";clid=")
                        .append(clientId)
                        .append(";country=")
                        .append(countryCode)
                        .append(";version=")
                        .append(version)
                        .append(";apid=")
                        .append(apiId)
                        .append(";")
                ;

        jsonPayloadBuilder.append(jsonBuilder.toString());

        String allEvents = statBatchList.getAllEvents();
        CalldoradoLog.debug(LOG_TAG, "allEvents = " + allEvents);
        String payload = jsonPayloadBuilder.append(allEvents).toString();
        CalldoradoLog.info(LOG_TAG, "Dispatching event: " + payload);


        // The flag stays false unless a 200 response is read, and it alone chooses between the
        // success and failure paths below.
        boolean serverResponse = false;
        HttpURLConnection connection = null;

        try {
            String statsUrl = CalldoradoApplication.getInstance(this).getClientConfig().getStatsUrl();
            CalldoradoLog.debug(LOG_TAG, "url = " + statsUrl);
            URL url = new URI(statsUrl).toURL();

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", Integer.toString(payload.length()));
            // Both connect and read time out after 10 seconds, which ends in the
            // SocketTimeoutException branch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            // A chunk length of 0 asks HttpURLConnection for its default chunk size.
            connection.setChunkedStreamingMode(0);

            // The body is fully written and the streams closed before the status code is
            // requested.
            OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
            Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(payload);

            writer.flush();
            writer.close();
            outputStream.close();

            connection.connect();

            CalldoradoLog.debug(LOG_TAG, statBatchList.size() + " event(s) strings dispatched");

            int requestStatusCode = connection.getResponseCode();

            // Only an exact 200 counts as success. Any other status, including other 2xx codes,
            // takes the failure path and marks the batch failed.
            if (requestStatusCode == 200) {
                CalldoradoLog.debug(LOG_TAG, "RequestStatusCode from statserver: " + requestStatusCode);
                CalldoradoLog.info(LOG_TAG, "Successfully dispatched " + statBatchList.size() + " event(s) with the following rowIds " + statBatchList.toString());
                serverResponse = true;

            } else {
                CalldoradoLog.warn(LOG_TAG, "Http request failed with requestStatusCode: " + requestStatusCode);
                CalldoradoLog.warn(LOG_TAG, "Failed to dispatch " + statBatchList.size() + " event(s)");
                serverResponse = false;
            }
        } catch (SocketTimeoutException se) {
            CalldoradoLog.error(LOG_TAG, "Stat transmission failed because of a SocketTimeoutException! The batch of " + statBatchList.size() + " events not sent this round.");
            serverResponse = false;
        } catch (Exception e) {
            CalldoradoLog.error(LOG_TAG, "Stat transmission failed! The batch of " + statBatchList.size() + " events not sent this round."
                    + "      exception = " + e.getMessage());
            serverResponse = false;
        } finally {
            CalldoradoLog.debug(LOG_TAG, "finally");
            // Reading the status again can throw IOException, which is caught here so that
            // disconnect always runs.
            if (connection != null) {
                try {
                    CalldoradoLog.debug(LOG_TAG, "connection.getResponseCode() = " + connection.getResponseCode());
                } catch (IOException ioe) {
                    CalldoradoLog.debug(LOG_TAG, "IOException on error response code");
                }
                connection.disconnect();
            }
        }
        if (serverResponse) {
            StatsHelper.cleanUp(getApplicationContext());

            int eventCount = statBatchList.size();

            config = CalldoradoApplication.getInstance(this).getClientConfig();
            // The notification is built only when both the debug and stats-notification flags are
            // set.
            if (config.isDebugEnabled() && config.isStatsNotifications()) {
                Context appContext = getApplicationContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel with an existing id does not add a second channel, so
                    // repeating this on each send is harmless.
                    NotificationChannel channel = new NotificationChannel("Stat_debug", "Stat", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("");
                    appContext.getSystemService(NotificationManager.class).createNotificationChannel(channel);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Stat_debug");
                notificationBuilder.setSmallIcon(R.drawable.cdo_ic_re_star);
                notificationBuilder.setContentTitle("Stat sent!");
                // The text shows the event count and the last stored trigger label, for example
                // "Dispatching 12 stats from User revoke".
                notificationBuilder.setContentText("Dispatching " + eventCount + " stats from " + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("last_work_manager_activator", ""));
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                // The random id in the range 0 to 99999 means successive notifications usually do
                // not replace one another.
                NotificationManagerCompat.from(this).notify(new Random().nextInt(100000), notificationBuilder.build());
            }


            if (!statBatchList.isEmpty()) {
                // The success status is persisted for this batch's rows through StatsHelper before
                // the next batch is read.
                statBatchList.status = EventBatch.Status.STATUS_SUCCESS;
                CalldoradoLog.info(LOG_TAG, "Handle dispatch completed reportSuccess for ids above");
                StatsHelper.updateBatchStatus(this, statBatchList);
                // When the sent batch held a revoke event, this broadcasts a data-cleared intent
                // with the package name and deactivates third-party libraries. It then runs the
                // shell command "pm clear" with a package name obtained reflectively.
                if (statBatchList.containsEvent("user_consent_revoked_by_user")) {
                    Intent dataClearedIntent = new Intent("com.calldorado.android.intent.DATA_CLEARED");
                    dataClearedIntent.putExtra("packageName", getPackageName());
                    PacemakerBroadcaster.broadcastIntent(this, dataClearedIntent);
                    try {
                        new ThirdPartyLibraries(this, CalldoradoApplication.getInstance(this).getClientConfig()).deactivateInsightAndTutela();
                        Context appContext = getApplicationContext();
                        // reflective call with encoded class and method names
                        String targetPackage;
                        try {
                            byte first = (byte) (CalldoradoHelper.decodeSeed & 1);
                            byte[] encodedStrings = CalldoradoHelper.decodeKeyBytes;
                            Class<?> targetClass = Class.forName(CalldoradoHelper.decodeString(first, first, encodedStrings[38]));
                            byte second = encodedStrings[38];
                            targetPackage = (String) targetClass.getMethod(CalldoradoHelper.decodeString(second, second, (byte) (second + 1))).invoke(appContext);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                // Rethrown throwables that are Exceptions are caught by the outer
                                // catch and logged. Errors pass through and end the dispatch
                                // chain.
                                throw sneakyThrow(cause);
                            }
                            throw sneakyThrow(e);
                        }
                        Runtime.getRuntime().exec("pm clear " + targetPackage);
                        CalldoradoLog.warn(CalldoradoHelper.TAG, "App data deleted");
                    } catch (Exception e) {
                        CalldoradoLog.warn(CalldoradoHelper.TAG, "Failed to delete app data, error: " + e);
                    }
                }
                // The recursion runs only after a successful send, so the next batch is read while
                // the success status is already stored.
                dispatchBatch();
            } else {
                CalldoradoLog.error(LOG_TAG, "statBatchList is empty in reportSuccess");
            }
        } else {
            if (!statBatchList.isEmpty()) {
                // A failed batch is marked failed and not retried here. Remaining rows wait for
                // the next trigger or alarm.
                statBatchList.status = EventBatch.Status.STATUS_FAIL;
                CalldoradoLog.info(LOG_TAG, "Handle dispatch completed reportError for ids above");
                StatsHelper.updateBatchStatus(this, statBatchList);
                if (statBatchList.containsEvent("user_consent_revoked_by_user")) {
                    // The Toast is posted to the main looper so it is shown from the main thread,
                    // not from the worker running this method.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    StatsCommunicationService.this,
                                    AppConfig.WeatherStringsProvider(
                                            StatsCommunicationService.this
                                    ).messageTemplate.replace(": ## -", ","),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    });
                }
            } else {
                CalldoradoLog.error(LOG_TAG, "ids = null in reportError");
            }
        }
    }

    /**
     * The unchecked cast is erased at run time, so any Throwable, checked or not, is thrown
     * without being declared. The RuntimeException return type lets callers write "throw
     * sneakyThrow(...)" to satisfy flow analysis, although the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
