/*
 * Turns analytics events into intents aimed at StatsCommunicationService and hands them to its
 * insertStatEvent or insertStatArrayEvent. Each intent carries the event name under the
 * event_string extra, and most also carry a timestamp under PARAM_EXTRA_EVENT_TIMESTAMP. Some
 * senders are gated: the phone-state loggers and sendStatIfEnabled check the LoggingFilter built
 * from ClientConfig, sendWicStat reads default SharedPreferences, and
 * sendOverlayPermissionStatOnce stores a flag so a stat goes out once. sendActiveUserStats keeps
 * the last daily and monthly report times in ClientConfig. The ping senders set an action and
 * enqueue work directly, and onReceive reacts to the daily alarm by dispatching queued stats.
 */
package com.calldorado.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.LoggingFilter;
import com.calldorado.android.OverlayPrefs;
import com.calldorado.android.service.JobIntentServiceCDO2;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.SyncHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

public class StatsReceiver extends BroadcastReceiver {

    /**
     * Byte table read only by decode; sendStatIfEnabled passes entries 5 and 38 as the index,
     * length and seed arguments, so editing any byte changes every string decode builds from it.
     */
    public static final byte[] encodedStrings = {85, 8, 121, -59, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    public static final String TAG = StatsReceiver.class.getSimpleName();
    /**
     * Compared against the value returned by the reflective call in sendStatIfEnabled; duplicate
     * entries do not change the result of contains, and the list is public, static and mutable, so
     * any caller can change it.
     */
    public static ArrayList<String> excludedPackages = new ArrayList<>(
            Arrays.asList("net.skstudios.notes", "hr.titaniumrecorder.android.free",
                    "com.email.email", "call.blacklist.blocker", "com.ztnstudio.notepad",
                    "com.korrisoft.ringtone.maker", "callid.name.announcer",
                    "com.adaffix.publisher.tr.android",
                    "com.sappalodapps.callblocker", "com.ciamedia.caller.id",
                    "embware.phoneblocker",
                    "call.blacklist.blocker", "me.truecontact.free",
                    "com.concentriclivers.mms.com.android.mms",
                    "call.message.sms",
                    "callid.name.announcer", "flash.caller.announcer.alert.block",
                    "com.caller.notes",
                    "com.notas.controlador", "com.simplenotepad2",
                    "net.skstudios.notes", "id.caller.email",
                    "com.email.email", "info.myapp.allemailaccess",
                    "hr.titaniumrecorder.android.free",
                    "com.korrisoft.voice.recorder", "com.korrisoft.ringtone.maker",
                    "mp3.audio.video.cutter.ringtone.maker", "com.bestinspirational.quotes",
                    "com.reminder.todo", "flashalerts.flashlight.calls.messages",
                    "com.cleanphone.cleanmasternew", "callidentifier.record.voice")
    );

    /**
     * @param context   a context
     * @param timestamp event timestamp
     */
    public static void sendActivityShown(Context context, long timestamp) {

        // The timestamp comes from the caller, not the clock, so the event records when the
        // activity was shown rather than when it was queued.
        Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                "com.calldorado.stats.receiver.extra.event_string",
               "ActivityShown");


        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", timestamp);
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context    a context
     * @param event      name of event
     * @param identifier identifier of event
     */
    public static void sendEventWithSuffix(Context context, String event, String identifier) {
        // Builds the name by joining with an underscore, e.g. event "call" and identifier "end"
        // give "call_end"; a null identifier becomes the text "null" through string concatenation.
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string",
                event + "_" + identifier);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());

        // The application context is passed so the service call does not hold on to a short-lived
        // activity context.
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     * @param adunit  the name of the adunit of the ad
     */
    public static void sendAdClick(Context context, String adunit) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // The ad unit is part of the event name, so every ad unit is counted as a separate event,
        // e.g. "ad_click_banner".
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ad_click_" + adunit);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     * @param event   name of event
     */
    public static void sendEventNow(Context context, String event) {
        Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                "com.calldorado.stats.receiver.extra.event_string",
                event);
        // The timestamp is taken when the intent is built, before the service stores it.
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     */
    public static void logPhoneStateNoActivityStart(Context context) {
        // Stays null unless the context, the application instance, its ClientConfig and the
        // logging-filter config are all present; a null filter means the event is not sent.
        LoggingFilter filter = null;
        if (context != null && CalldoradoApplication.getInstance(context) != null &&
                CalldoradoApplication.getInstance(context).getClientConfig() != null &&
                CalldoradoApplication.getInstance(context).getClientConfig().getLoggingFilterConfig() != null) {
            filter = new LoggingFilter(CalldoradoApplication.getInstance(context).getClientConfig().getLoggingFilterConfig());
        }

        // enabledStats is searched with contains, so the event is sent whenever "phonestate"
        // appears anywhere in it; a missing filter or missing enabledStats only logs a debug line.
        if (filter != null && (filter.enabledStats != null && filter.enabledStats.contains("phonestate"))) {
            Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                    "com.calldorado.stats.receiver.extra.event_string",
                "ps_dont_start_activity_call");
            intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                    System.currentTimeMillis());
            StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
        } else {
            CalldoradoLog.logDebug(TAG, "Logging disabled for - phonestate");
        }
    }

    public static void sendEventWithAdUnit(Context context, String event, String adUnit) {
        Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                "com.calldorado.stats.receiver.extra.event_string",
                event);
        // The ad unit goes in its own extra, so the event name stays the same across ad units,
        // unlike sendAdClick, which puts the ad unit into the name.
        intent.putExtra("PARAM_EXTRA_AD_UNIT_ID_STRING", adUnit);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     * @param event   name of event
     */
    public static void sendEventWithTimestamp(Context context, String event) {
        // Builds the same event_string and timestamp intent as sendEventNow.
        Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                "com.calldorado.stats.receiver.extra.event_string",
                event);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     * @param event   name of event
     */
    public static void sendEventDispatch(Context context, String event) {
        // Same intent as sendEventWithTimestamp; the event is stored through insertStatEvent like
        // the others, with no separate dispatch step here.
        Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                "com.calldorado.stats.receiver.extra.event_string",
                event);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     * @param type    reengagement type
     */
    public static void sendReengagementClicked(Context context, String type) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // The type becomes part of the name, e.g. type "notification" gives
        // "reengagement_clicked_notification".
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string",
                "reengagement_clicked_" + type);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    public static void sendReengagementShown(Context context, String type) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // Counterpart of sendReengagementClicked, with the prefix "reengagement_shown_".
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string",
                "reengagement_shown_" + type);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     * @param event   name of event
     */
    public static void sendEventArray(Context context, String event) {
        // Even a single event is wrapped in a list, because the array path reads the event_array
        // extra instead of event_string.
        ArrayList<String> eventArray = new ArrayList<>();
        eventArray.add(event);


        Intent intent = new Intent(context, StatsCommunicationService.class);

        intent.putExtra("com.calldorado.stats.receiver.extra.event_array", eventArray);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());

        // The array variant of insertion is needed; the single-event insertStatEvent would not
        // match the event_array extra.
        StatsCommunicationService.insertStatArrayEvent(context.getApplicationContext(), intent);
    }

    /**
     * @param context a context
     */
    public static void logPhoneStateActivityStart(Context context) {
        LoggingFilter filter = null;
        if (context != null && CalldoradoApplication.getInstance(context) != null &&
                CalldoradoApplication.getInstance(context).getClientConfig() != null &&
                CalldoradoApplication.getInstance(context).getClientConfig().getLoggingFilterConfig() != null) {
            filter = new LoggingFilter(CalldoradoApplication.getInstance(context).getClientConfig().getLoggingFilterConfig());
        }


        if (filter != null && (filter.enabledStats != null && filter.enabledStats.contains("phonestate"))) {
            Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                    "com.calldorado.stats.receiver.extra.event_string",
                "ps_start_activity_call");
            intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
            StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
        } else {
            CalldoradoLog.logDebug(TAG, "Logging disabled for - phonestate");
        }
    }

    /**
     * Reads the boolean "enableWicStats" from default SharedPreferences, where a missing value
     * counts as false.
     */
    public static void sendWicStat(Context context, String stat) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stat is dropped only when the flag is true, its name contains "wic_a", and it is
        // neither of the two search stats; e.g. with the flag true, "wic_a_shown" is dropped,
        // "wic_a_search_during_call" is sent, and any stat without "wic_a" is sent. With the flag
        // false, every stat is sent.
        if (sharedPreferences.getBoolean("enableWicStats", false)
                && !stat.equals("wic_a_search_during_call")
                && !stat.equals("wic_a_search_during_ring")
                && stat.contains("wic_a")) {
            return;
        }
        Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                "com.calldorado.stats.receiver.extra.event_string",
                stat);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                System.currentTimeMillis());
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    public static void sendPingEvent(Context context) {
        Context applicationContext = context.getApplicationContext();

        String TAG = StatsCommunicationService.LOG_TAG;

        // This intent has no event extras; the service tells it apart by the ping_event action
        // alone.
        Intent intent = new Intent(applicationContext, StatsCommunicationService.class);
        intent.setAction("com.calldorado.stats.action.ping_event");

        CalldoradoLog.logDebug(StatsCommunicationService.LOG_TAG, "insertStatEvent - " +
                "intent=" + intent.toString());

        try {
            // Enqueued with job id 0 on the application context; any exception from enqueueing is
            // printed and ignored, so the ping is lost without the caller knowing.
            JobIntentServiceCDO2.enqueueWork(applicationContext, StatsCommunicationService.class, 0,
                    intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendActiveUserStats(Context context) {

        ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        Objects.requireNonNull(clientConfig);
        // Rolling counters shared with ClientConfig; some of their states end in an exception
        int counter = ClientConfig.flowCounter;
        ClientConfig.flowIndex = (counter + 115) % 128;
        // A timestamp of 0, meaning never reported, maps to the epoch day, which in almost every
        // case differs from today's day of year, so the first call reports.
        long latestReportedDauTimestamp =
                clientConfig.latestDauReportedTimestamp;
        ClientConfig.flowIndex = (counter + 15) % 128;
        Calendar latestReportedCal = Calendar.getInstance();
        latestReportedCal.setTimeInMillis(latestReportedDauTimestamp);
        Calendar todayCal = Calendar.getInstance();

        // Compares only the day of year, with the year not checked, e.g. last report on day 40 and
        // today day 41 sends the daily stat.
        if (todayCal.get(Calendar.DAY_OF_YEAR) != latestReportedCal.get(Calendar.DAY_OF_YEAR)) {
            ClientConfig dailyConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            long todayTimestamp = todayCal.getTimeInMillis();
            Objects.requireNonNull(dailyConfig);
            int dailyStep = ClientConfig.flowIndex + 111;
            ClientConfig.flowCounter = dailyStep % 128;
            // The timestamp is written both to the in-memory config and, through putLong, to
            // stored settings, so a later call on the same day sees it and skips.
            dailyConfig.latestDauReportedTimestamp = todayTimestamp;
            dailyConfig.putLong("latestDauReportedtimestamp", todayTimestamp);
            if (dailyStep % 2 != 0) {
                throw new NullPointerException();
            }
            int dailyCheck = ClientConfig.flowCounter + 29;
            ClientConfig.flowIndex = dailyCheck % 128;
            if (dailyCheck % 2 == 0) {
                throw new NullPointerException();
            }
            // The Firebase event is sent together with the ActiveUsers stat, so both are counted
            // once per day.
            CalldoradoHelper.sendFirebaseEventIfPossible(context,
                    "active_users_cdo",
                    CalldoradoHelper.EventType.firebase,
                    "active_users_reported_once_a_day");
            // Passing null as the phone-state string makes sendStatIfEnabled send the stat without
            // checking the logging filter.
            sendStatIfEnabled(context, "ActiveUsers", null);
        }

        ClientConfig monthlyConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        Objects.requireNonNull(monthlyConfig);
        int monthlyStep = ClientConfig.flowCounter + 51;
        int monthlyIndex = monthlyStep % 128;
        ClientConfig.flowIndex = monthlyIndex;
        // The monthly check uses its own timestamp, so it runs even when the daily branch was
        // skipped.
        long monthlyLatestTimestamp =
                monthlyConfig.latestMauReportedTimestamp;
        int monthlyCheck = monthlyIndex + 13;
        ClientConfig.flowCounter = monthlyCheck % 128;
        if (monthlyCheck % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }

        Calendar todayMCal = Calendar.getInstance();
        Calendar latestMonthlyCal = Calendar.getInstance();
        latestMonthlyCal.setTimeInMillis(monthlyLatestTimestamp);

        // Reports when no monthly time has been stored (0), or when month or year differ; checking
        // the year as well means March of one year does not match March of the next.
        if (monthlyLatestTimestamp == 0 ||
                latestMonthlyCal.get(Calendar.MONTH) != todayMCal.get(Calendar.MONTH) ||
                latestMonthlyCal.get(Calendar.YEAR) != todayMCal.get(Calendar.YEAR)
        ) {
            // Saves the current time before sending, so a second call in the same month skips the
            // stat.
            CalldoradoApplication.getInstance(context).getClientConfig().setLatestMauReportedTimestamp(System.currentTimeMillis());
            sendStatIfEnabled(context, "MonthlyActiveUsers", null);
        }
    }

    public static void sendInactivePing(Context context) {
        Context applicationContext = context.getApplicationContext();

        String TAG = StatsCommunicationService.LOG_TAG;

        Intent intent = new Intent(applicationContext, StatsCommunicationService.class);
        intent.setAction("com.calldorado.stats.action.inactive_ping_event");

        CalldoradoLog.logDebug(StatsCommunicationService.LOG_TAG, "insertStatEvent - " +
                "intent=" + intent.toString());

        try {
            JobIntentServiceCDO2.enqueueWork(applicationContext, StatsCommunicationService.class, 0,
                    intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendOverlayPermissionStatOnce(Context context, String statString) {
        // The key returned by OverlayPrefs becomes part of the preference key; an empty key means
        // nothing is sent or recorded.
        String statId = OverlayPrefs.getInstance(context).getKey();

        if (statId.isEmpty()) {
            return;
        }

        // e.g. stat "overlay_permission_shown" and key "abc" give "overlay_permission_shown_abc",
        // so each key value gets its own once-only flag.
        String prefKey = statString + "_" + statId;

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false)) {
            // The flag is set with apply before the stat is sent, so a second call does nothing
            // even if sending fails.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(prefKey, true).apply();
            sendStatIfEnabled(context, prefKey, null);

            // Only two stat names also log a Firebase event, and these are sent only on the first
            // call for the current key.
            if (statString.equals("overlay_permission_notification_clicked_first")) {
                CalldoradoLog.logDebug(TAG, "firebase: Stat = notification_clicked_firebase");
                FirebaseAnalytics.getInstance(context).logEvent("notification_clicked_firebase", (Bundle) null);
            } else if (statString.equals("overlay_permission_notification_overlay_accepted_first")) {
                CalldoradoLog.logDebug(TAG, "firebase: Stat = overlay_accepted_firebase");
                FirebaseAnalytics.getInstance(context).logEvent("overlay_accepted_firebase", (Bundle) null);
            }
        }
    }

    public static void sendStatIfEnabled(Context context, String stat, String phoneStateString) {
        try {
            // Starts true and becomes false when there is no context, when the reflective call
            // returns null, or when its result is not in excludedPackages; it stays true only when
            // that result is in the list.
            boolean isExcludedPackage = true;
            if (context != null) {
                Object lookupResult;
                try {
                    byte classIndex = (byte) encodedStrings[38];
                    byte classLength = (byte) (classIndex + 1);
                    // The class and method names are built at run time by decode from
                    // encodedStrings; the method found is called with no arguments on the given
                    // context.
                    Class<?> reflectedClass = Class.forName(decode(classIndex, classLength, (byte) classLength));
                    byte methodIndex = (byte) (encodedStrings[5] - 1);
                    byte methodLength = (byte) encodedStrings[38];
                    lookupResult = reflectedClass.getMethod(decode(methodIndex, methodLength, (byte) methodLength),
                            (Class<?>[]) null).invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    // Reflection wraps errors thrown by the invoked method, so the cause is
                    // rethrown when present and the original throwable is rethrown otherwise.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (lookupResult != null) {
                    Object listedValue;
                    try {
                        // Repeats the same decode and reflective call as the lookup above, and
                        // this second result is the one checked against excludedPackages.
                        byte classIndex = (byte) encodedStrings[38];
                        byte classLength = (byte) (classIndex + 1);
                        Class<?> reflectedClass = Class.forName(decode(classIndex, classLength, (byte) classLength));
                        byte methodIndex = (byte) (encodedStrings[5] - 1);
                        byte methodLength = (byte) encodedStrings[38];
                        listedValue = reflectedClass.getMethod(decode(methodIndex, methodLength, (byte) methodLength),
                                (Class<?>[]) null).invoke(context, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    if (!excludedPackages.contains(listedValue)) {
                        isExcludedPackage = false;
                    }
                } else {
                    isExcludedPackage = false;
                }
            } else {
                isExcludedPackage = false;
            }

            if (context != null) {
                // With no phone-state string the stat is sent at once, without checking the filter
                // or the exclusion result.
                if (TextUtils.isEmpty(phoneStateString)) {
                    Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                            "com.calldorado.stats.receiver.extra.event_string",
                            stat);
                    intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                            System.currentTimeMillis());
                    StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
                    return;
                }
                // The filter is built from ClientConfig without the null checks used in
                // logPhoneStateActivityStart, so a missing config throws here; the throwable is
                // rethrown unchanged by the outer catch.
                String enabledStats = new LoggingFilter(
                        CalldoradoApplication.getInstance(context).getClientConfig().getLoggingFilterConfig()).enabledStats;
                // enabledStats is matched as a substring, e.g. "phonestate" matches when
                // enabledStats is "phonestate,wic".
                if (enabledStats != null && enabledStats.contains(phoneStateString)) {
                    Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                            "com.calldorado.stats.receiver.extra.event_string",
                            stat);
                    intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                            System.currentTimeMillis());
                    StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
                    return;
                }
            }
            // Reached when the filter rejects the phone-state string, or when the context is null;
            // the stat is then only logged, unless the reflective result was in excludedPackages,
            // in which case it is sent anyway.
            if (!isExcludedPackage) {
                MiscUtils.logConcatString(phoneStateString, "Logging disabled for - ", TAG);
                return;
            }

            Intent intent = MiscUtils.createExtraIntent(context, StatsCommunicationService.class,
                    "com.calldorado.stats.receiver.extra.event_string",
                    stat);
            intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                    System.currentTimeMillis());
            StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without an action are logged and ignored, which also keeps the switch from
        // being given null.
        if (intent.getAction() == null) {
            CalldoradoLog.logWarning(TAG, "Stat action is null");
            return;
        }

        switch (intent.getAction()) {

            // This is the only action handled; any other action falls through the switch and does
            // nothing.
            case "ACTION_DAILY_ALARM":

                CalldoradoLog.logDebug(TAG, "ACTION_DAILY_ALARM. Dispatching stat "
                        + "events");
                // Sends the stored stat events, tagged "Alarm" as the reason for dispatching.
                StatsHelper.dispatchStats(context, "Alarm");
                // Runs after dispatching and retries the handshake only when it has not yet been
                // done.
                SyncHelper.retryHandshakeIfMissing(context, TAG);
                break;
        }
    }

    // Decodes an entry of encodedStrings
    public static String decode(short index, int length, int seed) {
        // The output length grows with length, e.g. length 2 gives 2 × 9 + 14 = 32 bytes, and
        // index chooses the start offset in the table, index × 22 + 4.
        int size = length * 9 + 14;
        byte[] data = encodedStrings;
        int position = index * 22 + 4;
        // The first output byte comes from the seed alone; each later byte is the previous value
        // minus the next table byte minus 8, stored as a byte so it wraps.
        int value = 103 - seed * 6;
        byte[] bytes = new byte[size];
        int count = 0;
        bytes[count++] = (byte) value;
        while (count != size) {
            value = value - data[position] - 8;
            position++;
            bytes[count++] = (byte) value;
        }
        // The deprecated String(byte[], int) constructor with high byte 0 turns each byte into the
        // char with that low 8-bit value.
        return new String(bytes, 0);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave a method that does not declare
        // it; the RuntimeException return type only lets callers write throw sneakyThrow(...),
        // since the method never returns.
        throw (T) thrown;
    }
}
