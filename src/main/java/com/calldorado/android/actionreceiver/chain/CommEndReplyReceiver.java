/*
 * Processes the end-of-communication broadcast in a chain of intent receivers. An intent with the
 * COMM_END action is first checked against this app's own client id. Its base64 reply is then
 * decoded, decrypted and parsed into a list of typed elements, which are applied to local state.
 * Any other action is passed on to the next handler. processReply2 walks the elements in list
 * order and routes each one by its runtime type to the client config, targeting store,
 * screen-priority manager, package info, re-engagement table and similar stores. Search results
 * share searchLock and searchInProgress with waiting threads, which the success and error paths
 * wake.
 */
package com.calldorado.android.actionreceiver.chain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.TargetingManager;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.db.dao.ReEngagementClient;
import com.calldorado.android.inapp.cdo.communication.HostAppData;
import com.calldorado.android.inapp.cdo.communication.HostAppDataConfig;
import com.calldorado.android.ui.CardList;
import com.calldorado.data.PackageEntry;
import com.calldorado.data.PackageInfo2;
import com.calldorado.data.PackageRecord;
import com.calldorado.data.ParsedConfig;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Reengage;
import com.calldorado.data.ScreenPriority;
import com.calldorado.data.Search;
import com.calldorado.data.ServerAddress;
import com.calldorado.data.Sku;
import com.calldorado.data.TargetingCurrent;
import com.calldorado.data.TargetingHistoric;
import com.calldorado.data.TargetingNamelist;
import com.calldorado.data.TriggerConfig;
import com.calldorado.data.XmlConfig;
import com.calldorado.manual_search.ManualSearchManager;
import com.calldorado.util.ByteEncoding;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.CommandParser;
import com.calldorado.util.CryptoUtils;
import com.calldorado.util.ActivationScheduler;

import app.data.PacemakerBroadcaster;
import app.data.ScreenPrioManager;
import app.data.StartupHelper;
import app.data.ScreenSet;
import app.data.SendManager;
import app.utils.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link in the receiver chain that consumes COMM_END replies. Every other intent falls through to
 * nextHandler unchanged.
 */
public class CommEndReplyReceiver extends AbstractChainReceiver {

    public static final String LOG_TAG = CommEndReplyReceiver.class.getSimpleName();

    public CommEndReplyReceiver(Context context) {
        super(context);
    }

    /**
     * Intents are matched by exact action string. For a match, the reply is fully parsed here and
     * then handed to processReply2. The kill switch is applied and the decrypted response cached
     * before any element is processed.
     */
    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.COMM_END")) {
            CalldoradoLog.debug(LOG_TAG, " processing intent ...");
            // Stored in the inherited currentIntent field. processReply2 is still given the intent
            // explicitly as a parameter.
            this.currentIntent = intent;

            String senderClidInit = null;

            // A failure reading the extra is caught and leaves senderClidInit null, which the
            // check below then rejects like a missing id.
            try {
                senderClidInit = intent.getStringExtra("senderClidInit");
            } catch (Exception e) {
                CalldoradoLog.debug(LOG_TAG, "No senderPid - old client");
            }

            // A reply is accepted only when its sender id equals ownClid. A missing id or a
            // different one returns before anything is decoded or stored.
            if (senderClidInit == null
                    || !senderClidInit.equals(ownClid())) {
                CalldoradoLog.debug(LOG_TAG, "SenderGuidInit ("
                        + senderClidInit + ") != Application bndi ("
                        + ownClid() + "). Ignore");
                return;
            }

            // retrieve relevant data from intent
            String errorString = intent.getStringExtra("errorString");
            // replyList carries the encrypted response as base64 text. errorString is set instead
            // when the communication failed.
            String replyBase64 = intent.getStringExtra("replyList");

            CalldoradoLog.debug(LOG_TAG, "processReply()     errorString = " + errorString);


            // Starts empty, so a missing payload or an exception before parsing finishes leaves
            // processReply2 with an empty list. It then takes its error branch, even when
            // errorString is null.
            ArrayList<Object> reply = new ArrayList<>();

            // Decoding is attempted only when there is no error string and the payload is
            // non-empty.
            if (errorString == null && replyBase64 != null && !replyBase64.isEmpty()) {
                String currentCachedResponse = null;
                try {
                    // The base64 text is turned into UTF-8 bytes, decoded to raw bytes, then
                    // decrypted to a string. A null result from decryption skips parsing, the kill
                    // switch and caching alike.
                    byte[] baseDecode = ByteEncoding.decode(replyBase64.getBytes("UTF-8"));
                    currentCachedResponse = CryptoUtils.decryptPrefixedToString(baseDecode);
                    JSONObject res = null;
                    if (currentCachedResponse != null) {
                        try {
                            // A JSONException is printed and leaves res null. The null is still
                            // passed on to parseCommands below.
                            res = new JSONObject(currentCachedResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (res != null) {
                            CalldoradoLog.error(LOG_TAG + " res", res.toString(4));
                        }

                        // reply is replaced here. If a later step throws, the parsed list is still
                        // what processReply2 receives.
                        reply = CommandParser.parseCommands(context, res);
                        // Runs on the parsed list before processReply2, so the kill flag is stored
                        // before any other element is applied.
                        applyKillSwitch(reply);

                        // The decrypted JSON text, not the base64 form, is cached under
                        // "cachedResponse". The cache is written only after parsing and the kill
                        // switch have both completed without throwing.
                        CalldoradoApplication.getInstance(context).getClientConfig().savePreference("cachedResponse", currentCachedResponse);
                    }
                } catch (IOException e) {
                    // Exceptions are printed and swallowed, so dispatch never fails on a bad
                    // payload. Processing continues with whatever list reply holds at that point.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // now that the intent has been read, process the actual reply
            processReply2(errorString, reply, intent);

        } else {
            // With no next handler, this is the end of the chain and the intent is dropped.
            if (this.nextHandler != null)
                this.nextHandler.dispatch(intent);

        }
    }


    /**
     * Merges the pending host-app data into the stored dynamic config, keyed by module. A matching
     * module gets its config replaced; an unmatched one is appended. For example, stored [A:x,
     * B:y] with pending [B:z, C:w] gives [A:x, B:z, C:w]. Two pending entries for a new module C
     * leave one C holding the last config, since the second finds the first. Any exception is
     * logged and nothing is saved, because setDynamicConfig runs only after the loop. The method
     * runs when the reply contains the "dynamic-config-put" command.
     */
    public final void putHostAppDataList() {
        ClientConfig cfg = application.getClientConfig();
        try {
            // list in device config
            HostAppDataConfig latestVersionOfHostAppDataConfig = cfg.getDynamicConfig() != null
                    ? cfg.getDynamicConfig() : new HostAppDataConfig();

            // list from putHostAppData use case
            HostAppDataConfig putHostAppDataList = cfg.getPendingHostAppData();

            // update latestVersionOfHostAppDataConfig or insert missing json object from putHostAppData to latest list
            for (int i = 0; i < putHostAppDataList.dataList.size(); i++) {
                HostAppData clientInMem = putHostAppDataList.dataList.get(i);
                int position = -1;
                // Linear search that stops at the first entry with an equal module, so only that
                // entry is updated.
                for (int j = 0; j < latestVersionOfHostAppDataConfig.dataList.size(); j++) {
                    HostAppData clientInList = latestVersionOfHostAppDataConfig.dataList.get(j);
                    if (clientInList.module.equals(clientInMem.module)) {
                        position = j;
                        break;
                    }
                }
                // Only the config field is overwritten; the stored HostAppData object itself stays
                // in the list.
                if (position != -1) { // if json object exist in latest list, replace with the json of putHostAppData
                    latestVersionOfHostAppDataConfig.dataList.get(position).config = clientInMem.config;
                } else { // if not exist, insert json object to latest list
                    latestVersionOfHostAppDataConfig.dataList.add(clientInMem);
                }
            }
            cfg.setDynamicConfig(latestVersionOfHostAppDataConfig);
            // The pending list preference is cleared with an empty string once the merged config
            // is saved.
            cfg.savePreference("TempHostAppDataList", "");
            CalldoradoLog.debug(LOG_TAG, "processPutHostAppData = " + HostAppDataConfig.toJson(latestVersionOfHostAppDataConfig).toString());
        } catch (Exception e) {
            CalldoradoLog.warn(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Replaces the stored screen priority when none is stored or the new one is strictly newer. It
     * then walks the new packages. A package whose name matches the name obtained by the
     * reflective call sets this app's priority. The first package is recorded as the first package
     * and the controller is notified. Throwables, including checked ones from reflection, are
     * rethrown unchecked through sneakyThrow.
     */
    public final void processPriorityList(ScreenPriority screenPriority) {
        try {
            CalldoradoApplication app = CalldoradoApplication.getInstance(context);
            ScreenPrioManager packEntry = app.getScreenPrioManager();
            int numberOfInitializedApps;

            if (screenPriority != null && screenPriority.packages != null) {
                // The package count drives the "prio" save below, which happens only when the list
                // holds exactly one package.
                numberOfInitializedApps = screenPriority.packages.size();

                MiscUtils.logConcatInt(numberOfInitializedApps, "numberOfInitializedApps: ", LOG_TAG);
            } else {
                // A missing package list counts as one app.
                numberOfInitializedApps = 1;
            }


            // Dates must be strictly after the stored date. A priority with the same date as the
            // stored one is ignored.
            if (packEntry.getScreenPrio() == null || screenPriority.getDate().after(packEntry.getScreenPrio().getDate())) {
                if (packEntry.getScreenPrio() != null && packEntry.getScreenPrio().packages != null) {
                    for (PackageRecord pack : (packEntry.getScreenPrio().packages)) {
                        MiscUtils.appendAndLog(new StringBuilder("localScreenPriority getPackageName: "), pack.packageName, LOG_TAG);
                    }
                }
                app.getScreenPrioManager().setScreenPrio(screenPriority);

                int i = 0;
                // A null package list is iterated as empty, so nothing below runs except the
                // priority being stored and the broadcaster being constructed.
                for (PackageRecord pack : (screenPriority.packages != null ? screenPriority.packages : new ArrayList<PackageRecord>())) {
                    String myPackageName;
                    try {
                        byte[] table = nameTable;
                        // Class and method names are built by buildLookupName from nameTable
                        // entries. The method is invoked on context with no arguments, and its
                        // String result is compared with each package name. The lookup is repeated
                        // for every package.
                        myPackageName = (String) Class.forName(buildLookupName(table[0], table[38], table[0]))
                                .getMethod(buildLookupName(table[38], table[0], table[38])).invoke(context);
                    } catch (Throwable throwable) {
                        // Reflection wraps an exception thrown by the invoked method in an
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // throwable; otherwise the reflection error itself is thrown.
                        Throwable cause = throwable.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw throwable;
                    }
                    // Comparison ignores case. If several packages match, the last match's
                    // priority is the one left set.
                    if (myPackageName.equalsIgnoreCase(pack.packageName)) {
                        app.getClientConfig().setPriority(pack.priority);
                        CalldoradoLog.debug(LOG_TAG, "Found prio " + pack.priority);

                        // The priority is persisted as "prio" only when the removed-or-cleared
                        // flag is set and the list has exactly one package.
                        if (PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("packageRemovedOrCleared", false)
                                && numberOfInitializedApps == 1) {
                            app.getClientConfig().savePreference("prio", pack.priority);
                        }
                    }
                    // i counts iterations, so only the first package in list order becomes the
                    // first package and triggers onChange.
                    if (i == 0) {

                        app.getClientConfig().setFirstPackage(pack.packageName);
                        app.getController().onChange(context, "endreceiver prio");
                    }
                    i++;
                }
                // The instance is not kept; only its construction runs.
                new PacemakerBroadcaster(context, LOG_TAG);
            }
        } catch (Throwable throwable) {
            // Lets checked throwables from the reflective call escape without a throws clause.
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Delta table read by buildLookupName. Each byte, minus 8, is added to the running character
     * value. Entries of the table also serve as the seeds passed in by the callers.
     */
    public static final byte[] nameTable = new byte[]
            {1, -52, 10, -88, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14,
                    -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};

    /**
     * Builds a name from the lookup table, starting at the given seeds.
     */
    public static String buildLookupName(byte lengthSeed, short indexSeed, short valueSeed) {
        // Each step of indexSeed moves the start of reading 22 bytes further into the table. Each
        // step of lengthSeed adds 9 characters to the result, and each step of valueSeed lowers
        // the first character's value by 6.
        int index = indexSeed * 22 + 4;
        int length = lengthSeed * 9 + 14;
        int value = 103 - valueSeed * 6;
        byte[] table = nameTable;
        byte[] result = new byte[length];
        int position = -1;
        int last = length - 1;
        if (table == null) {
            index++;
            position = -1;
            value = value + last - 8;
        }
        // The first character is the starting value. Each later one adds the next table byte minus
        // 8; for example, value 100 with a delta byte of 10 gives 102. The loop reads length - 1
        // bytes from the table.
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                // The deprecated String(byte[], int hibyte) constructor with hibyte 0 maps each
                // byte to one char, with (byte & 0xff) as its code.
                return new String(result, 0);
            }
            byte delta = table[index];
            index++;
            value = value + delta - 8;
        }
    }

    /**
     * Stores the package info in the client config, logs each entry's id, client id and apid, then
     * hands the info to StartupHelper.handle.
     */
    public final void processPackageInfo(PackageInfo2 packageInfo) {
        ClientConfig cfg = application.getClientConfig();
        cfg.setPackageInfo(packageInfo);
        CalldoradoLog.debug(LOG_TAG, "processPackageInfo"
                + packageInfo.id);
        for (PackageEntry packag : packageInfo.packages) {
            CalldoradoLog.debug(LOG_TAG, "processPackageInfo"
                    + " packag.getId(): " + packag.id);
            CalldoradoLog.debug(LOG_TAG, "processPackageInfo"
                    + "  packag.getClid(): " + packag.clid);
            MiscUtils.appendAndLog(new StringBuilder("processPackageInfo packag.getApid():"), packag.apid, LOG_TAG);
        }
        // The instance is discarded; the work is done by the static handle call.
        new StartupHelper();
        StartupHelper.handle(context, packageInfo);
    }

    /**
     * Wakes threads waiting on searchLock once a search result is stored. notifyAll requires the
     * caller to hold searchLock's monitor, and in this file it is called only inside synchronized
     * (searchLock). searchInProgress is cleared before the broadcast and the wake-up, so woken
     * threads see the search as finished.
     */
    public final void notifySearchReady() {
        if (searchInProgress) {
            CalldoradoLog.debug("ReceiverThread", "Search ready. Notifying threads.");
            for (Thread t : sharedHelper) {
                CalldoradoLog.debug("ReceiverThread", "Notifying " + t.getName());
            }
            searchInProgress = false;
            Search.broadcastResult(context);
            searchLock.notifyAll();
        } else {
            // A reply that arrives after the flag was cleared, for example by the error path,
            // neither broadcasts nor wakes anyone.
            CalldoradoLog.warn("ReceiverThread", "searchActive was already false when the reply arrived...");
        }
    }

    /**
     * Handles the parsed reply elements, or the communication error when there are none.
     */
    public final void processReply2(String errorString, List<Object> reply, Intent currentIntent) {
        // Success needs errorString null and a non-empty reply. Elements are applied in list
        // order, so a later element of the same type is applied after an earlier one.
        try {

            CalldoradoLog.debug(LOG_TAG, "processReply2");

            if (errorString == null && reply != null && (reply.size() != 0)) {
                CalldoradoLog.debug(LOG_TAG, "comm ok ");
                ClientConfig cfg = application.getClientConfig();
                // A successful communication resets the failure counter that the error branch
                // increments.
                cfg.savePreference("pendingCommFailedNew", Integer.valueOf(0));
                for (Object element : reply) {
                    // Check for configuration
                    if (element instanceof ParsedConfig) {
                        ParsedConfig serverConfig = (ParsedConfig) element;

                        CalldoradoLog.debug(LOG_TAG, "return code: " + serverConfig.getRet());
                        String packageName;
                        try {
                            byte[] table = nameTable;
                            // Same reflective lookup as in processPriorityList. Here the result is
                            // only logged.
                            packageName = (String) Class.forName(buildLookupName(table[0], table[38], table[0]))
                                    .getMethod(buildLookupName(table[38], table[0], table[38])).invoke(context);
                        } catch (Throwable throwable) {
                            Throwable cause = throwable.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw throwable;
                        }
                        CalldoradoLog.debug(LOG_TAG, "package name: " + packageName);

                        // A non-zero return code stores nothing from this config and only shows a
                        // message. Code 99 shows the server's own error string. Codes not listed
                        // leave errorMsg and title null, so the toast text becomes "null - null".
                        if (serverConfig.getRet() != 0) {
                            String errorMsg = null;
                            String title = null;

                            switch (serverConfig.getRet()) {
                                case 11:
                                    errorMsg = "Invalid binary id";
                                    title = "Ringhub";
                                    break;
                                case 13:
                                    errorMsg = "Package name already in use by another ringhub account!";
                                    title = "Ringhub";
                                    break;
                                case 14:
                                    errorMsg = "Invalid account id";
                                    title = "Ringhub";
                                    break;
                                case 15:
                                    errorMsg = "Invalid distributor id";
                                    title = "Ringhub";
                                    break;
                                case 16:
                                    errorMsg = "Tampering detected!";
                                    title = "Ringhub";
                                    break;
                                case 99:
                                    errorMsg = serverConfig.getErrorString();
                                    title = "Ringhub";
                                    break;
                                default:
                                    break;
                            }

                            CalldoradoLog.warn(LOG_TAG, errorMsg);

                            // Below API 23, an AlertDialog is shown with the system-alert window
                            // type so it can appear from this non-activity context. From API 23
                            // on, a long Toast is used instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(errorMsg)
                                        .setTitle(title);

                                AlertDialog alert = builder.create();
                                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.show();
                            } else {
                                Toast.makeText(context, title + " - " + errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Setting the fields that are new from this config.
                            ClientConfig cfgSetter = application.getClientConfig();

                            // Not changing config if the user has changed it manually
                            if (cfgSetter.isDebugConfig() && !serverConfig.isDebugConfig) {
                                CalldoradoLog.warn(LOG_TAG, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored");
                                // Skips to the next reply element, so neither the stored values
                                // nor the handshake, ad loading or onChange steps run for this
                                // config.
                                continue;
                            }

                            // When the server's changelist id changes and no trigger config is
                            // stored, or the stored one has that id, the trigger list is reset to
                            // empty and the removed/cleared flag is dropped.
                            Object sclid = serverConfig.values.get("sclid");
                            if (sclid instanceof Integer && (Integer) sclid != cfgSetter.getSCLID()) {
                                if (cfgSetter.getTriggerConfig() == null || (Integer) sclid == cfgSetter.getTriggerConfig().id) {
                                    TriggerConfig triggerConfig = new TriggerConfig();
                                    triggerConfig.packageNames = new ArrayList<>();
                                    cfgSetter.setTriggerConfig(triggerConfig);

                                    PreferenceManager.getDefaultSharedPreferences(context)
                                            .edit().putBoolean("packageRemovedOrCleared", false).apply();
                                }
                            }

                            // Compared before the new values are stored, so the change is still
                            // detectable.
                            boolean loadTypeChanged = serverConfig.getLoadType() != -1 && cfgSetter.getLoadType() != serverConfig.getLoadType();

                            // Every value of the server's config is stored under its key.
                            cfgSetter.applyServerConfig(serverConfig);
                            // Records the time the config was applied, in epoch milliseconds.
                            cfgSetter.savePreference("lastConfigTime", System.currentTimeMillis());

                            CalldoradoLog.debug(LOG_TAG, "procesConfig() serverConfig.getRet() = " + serverConfig.getRet()
                                    + ", getCfgSrvHandshake() = " + application.getClientConfig().isHandshakeDone());
                            // Set as handshook
                            if (serverConfig.getRet() == 0
                                    && !application.getClientConfig().isHandshakeDone()) {
                                application.getClientConfig().setHandshakeDone(true);

                                CalldoradoEventsManager.getInstance().loadingFinished(context);
                                SharedPreferences prefs = context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
                                // firstHandshakeSent in conversion_prefs limits the stats to one
                                // send even if the handshake flag is later reset. commit writes
                                // the flag synchronously before processing continues.
                                if (!prefs.getBoolean("firstHandshakeSent", false)) {
                                    // The campaign event is sent only for a user that did not come
                                    // in organically.
                                    if (!CalldoradoHelper.isOrganicUser(context)) {
                                        StatsReceiver.sendStatIfEnabled(context, "sdk_first_handshake_campaign", null);
                                    }
                                    StatsReceiver.sendStatIfEnabled(context, "sdk_first_handshake", null);
                                    prefs.edit().putBoolean("firstHandshakeSent", true).commit();
                                }
                            }

                            CalldoradoLog.debug(LOG_TAG, "SDK loadtype=" + cfgSetter.getLoadType() + ", new loadtype=" + loadTypeChanged);
                            // Ad loading starts only on a change into load type 4. For example,
                            // stored 2 and server 4 gives loadTypeChanged true and a current type
                            // of 4 after applying. A server value of -1 never counts as a change.
                            if (loadTypeChanged && cfgSetter.getLoadType() == 4) {
                                // From API 26 a scheduled job is used, since background service
                                // starts are restricted there; older versions start the service
                                // directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    AdLoadingJobService.scheduleAdLoadingJob(context, "INIT_SDK_INTENT");
                                } else {
                                    AdLoadingService.start(context, "INIT_SDK_INTENT");
                                }
                            }

                            Object wicDelay = serverConfig.values.get("wic-delay");
                            if (wicDelay instanceof String && !TextUtils.isEmpty((String) wicDelay)) {
                                try {
                                    // Expected format is "key=value;key=value"; for example,
                                    // "default=30;locked=60". An entry without '=' or with a
                                    // non-integer value throws, which stops the remaining entries
                                    // but keeps those already applied.
                                    for (String winterEntry : ((String) wicDelay).split(";")) {
                                        String value = winterEntry.split("=")[1];
                                        int winterTime = Integer.valueOf(value);
                                        // Keys are matched by substring, so an entry such as
                                        // "default_x=5" also sets the default delay. "default" is
                                        // tested before "locked".
                                        if (winterEntry.contains("default")) {
                                            cfgSetter.initialActivityDelay = winterTime;
                                        } else if (winterEntry.contains("locked")) {
                                            cfgSetter.lockedActivityDelay = winterTime;
                                        }
                                    }
                                } catch (Exception e) {
                                    CalldoradoLog.warn(LOG_TAG, e.getMessage());
                                }
                            }
                            // Re-opt-in notifications are scheduled and the controller notified
                            // for every config accepted here.
                            ActivationScheduler.scheduleReoptinNotifications(context);
                            application.getController().onChange(context, "endreceiver config");
                        }


                    } else {
                        // If there isnt a configuration in reply
                        if (element instanceof Search) {
                            CalldoradoLog.debug(LOG_TAG, "reply = " + reply);
                            Search search = (Search) element;
                            boolean isAbSearch = false;
                            // The request bundle's "isAb" flag defaults to false when the bundle
                            // is absent. It is only logged.
                            if (currentIntent.getBundleExtra("requestBundle") != null) {
                                isAbSearch = currentIntent.getBundleExtra("requestBundle").getBoolean("isAb", false);
                            }
                            boolean fromWic = currentIntent.getBooleanExtra("searchFromWic", false);

                            CalldoradoLog.debug(LOG_TAG, "search obj = " + search.toString()
                                    + " return val : " + search.responseCode + ", isAbSearch:" + isAbSearch);

                            CalldoradoApplication app = CalldoradoApplication.getInstance(context);

                            // The search takes the number currently held in phone state, and phone
                            // state then stores the number the server returned in the search.
                            search.formattedPhoneNumber = app.getPhoneStateData().getPhoneNumber();

                            app.getPhoneStateData().setFormattedNumber(search.phoneNumber);
                            ClientConfig cfg1 = app.getClientConfig();
                            CalldoradoLog.debug(LOG_TAG, "cfg.isManualSearch()=" + cfg1.isManualSearch());
                            // Manual searches neither take searchLock nor wake waiters. They clear
                            // the flag and report to the manual search manager instead.
                            if (cfg1.isManualSearch()) {
                                if (search.formattedPhoneNumber == null ||
                                        search.formattedPhoneNumber.isEmpty()) {
                                    // An empty formatted number falls back to the raw number from
                                    // the reply.
                                    search.formattedPhoneNumber = search.phoneNumber;
                                }

                                if (fromWic) {
                                    CalldoradoLog.debug(LOG_TAG, "searchFromWic=true");
                                    cfg1.setSearch(search, LOG_TAG + " 1");
                                } else {
                                    cfg1.setSearch(search, LOG_TAG + " 1");
                                }

                                searchInProgress = false;
                                // Integer.valueOf(0).equals tolerates a null responseCode. Null,
                                // or any code other than 0, is reported as a failed search.
                                if (Integer.valueOf(0).equals(search.responseCode)) {
                                    CalldoradoLog.debug(LOG_TAG, "search.getRet() == 0");
                                    ManualSearchManager.getInstance(context).onSearchSuccess();
                                } else {
                                    ManualSearchManager.getInstance(context).onSearchFailed("ERROR_SERVER_NO_RESULT");
                                }

                            } else {

                                // Automatic search results are stored under searchLock. Waiters
                                // are woken only while a search is still marked in progress;
                                // otherwise the result is stored but no one is notified.
                                synchronized (searchLock) {
                                    CalldoradoLog.debug(LOG_TAG, "Lock held by processSearch: " + searchLock.isHeldByCurrentThread());

                                    if (search.formattedPhoneNumber == null ||
                                            search.formattedPhoneNumber.isEmpty()) {
                                        search.formattedPhoneNumber = search.phoneNumber;
                                    }

                                    if (fromWic) {
                                        cfg1.setSearch(search, LOG_TAG + " 2");
                                    } else {
                                        cfg1.setSearch(search, LOG_TAG + " 2");
                                    }

                                    if (searchInProgress) {
                                        // The scraping fallback (DataUtilityService for a number the server could
                                        // not name) is not in the tree: the reply is taken as it is.
                                        notifySearchReady();
                                    }
                                }
                            }

                        } else if (element instanceof TargetingNamelist) {
                            TargetingNamelist namelist = (TargetingNamelist) element;
                            // The namelist is passed straight to the targeting manager.
                            application.getTargeting().setNamelist(namelist);
                        } else if (element instanceof TargetingCurrent) {
                            TargetingCurrent current = (TargetingCurrent) element;
                            TargetingManager targeting = application.getTargeting();
                            // Held on targeting.lock, so the in-memory value and the stored
                            // preference change together. commit writes synchronously.
                            synchronized (targeting.lock) {
                                targeting.g = current;
                                SharedPreferences.Editor editor = targeting.appContext
                                        .getSharedPreferences("calldorado.targeting", Context.MODE_PRIVATE).edit();
                                TargetingCurrent stored = targeting.g;
                                if (stored != null) {
                                    editor.putString("targetingCurrent", String.valueOf(TargetingCurrent.toJson(stored)));
                                } else {
                                    editor.putString("targetingCurrent", "");
                                }
                                editor.commit();
                            }
                            // The updated flag is set after the lock is released, once the stored
                            // preference has been written.
                            targeting.setTargetingUpdated(Boolean.TRUE);
                        } else if (element instanceof TargetingHistoric) {
                            TargetingHistoric historic = (TargetingHistoric) element;
                            TargetingManager targeting = application.getTargeting();
                            // Same store-and-persist pattern as the current-targeting branch,
                            // under the same lock and preferences file, but no updated flag is
                            // set.
                            synchronized (targeting.lock) {
                                targeting.i = historic;
                                SharedPreferences.Editor editor = targeting.appContext
                                        .getSharedPreferences("calldorado.targeting", Context.MODE_PRIVATE).edit();
                                TargetingHistoric stored = targeting.i;
                                if (stored != null) {
                                    editor.putString("TargetingHistoric", String.valueOf(TargetingHistoric.toJson(stored)));
                                } else {
                                    editor.putString("TargetingHistoric", "");
                                }
                                editor.commit();
                            }
                        } else if (element instanceof ServerAddress) {
                            ServerAddress address = (ServerAddress) element;

                            ClientConfig cfg1 = application.getClientConfig();

                            // An empty host list disables the server address preference and keeps
                            // any previously stored address. A non-empty list replaces it and
                            // restarts host selection at index 0.
                            if (address == null || address.hosts == null || address.hosts.size() == 0) {
                                cfg1.savePreference("serverAddressEnabled", false);
                            } else {
                                cfg1.setServerAddress(address);
                                cfg1.setLastHostIndex(0);
                            }
                        } else if (element instanceof Sku) {
                            Sku sku = (Sku) element;
                            ClientConfig cfg1 = application.getClientConfig();
                            // The SKU is stored as the current subscription.
                            cfg1.setSubscription(sku);

                        } else if (element instanceof Reengage) {
                            processReEngagements((Reengage) element);
                        } else if (element instanceof XmlConfig) {
                            XmlConfig xc = (XmlConfig) element;
                            CalldoradoLog.debug(LOG_TAG, "return code: " + xc.returnCode);

                            // The XML config is stored only when its return code is exactly 0;
                            // null or any other code is ignored.
                            if (xc.returnCode != null && xc.returnCode.intValue() == 0) {
                                XMLAttributes mXMLAttributes = XMLAttributes.getInstance(context);

                                mXMLAttributes.setXmlConfig(xc);
                            }
                        } else if (element instanceof PackageInfo2) {
                            PackageInfo2 pinfo = (PackageInfo2) element;
                            processPackageInfo(pinfo);
                        } else if (element instanceof ScreenPriority) {
                            ScreenPriority screenPriority = (ScreenPriority) element;
                            processPriorityList(screenPriority);
                        } else if (element instanceof ScreenSet) {
                            ScreenSet screenSet = (ScreenSet) element;
                            application.getClientConfig().setFollowUp(screenSet);
                        } else if (element instanceof CardList.CardListUtil) {
                            CardList.CardListUtil acList = (CardList.CardListUtil) element;
                            ClientConfig cfg1 = application.getClientConfig();
                            CalldoradoLog.debug(LOG_TAG, "acList=" + CardList.CardListUtil.toJson(acList).toString());
                            cfg1.setCardList(acList);
                        } else if (element instanceof HostAppDataConfig) {
                            HostAppDataConfig mReplyHostAppDataList = (HostAppDataConfig) element;
                            // A null JSON form only skips the log. The received list replaces the
                            // stored dynamic config as a whole, unlike the module-by-module merge
                            // in putHostAppDataList.
                            if (HostAppDataConfig.toJson(mReplyHostAppDataList) != null)
                                CalldoradoLog.debug(LOG_TAG, "processGetHostAppData = " + HostAppDataConfig.toJson(mReplyHostAppDataList).toString());
                            application.getClientConfig().setDynamicConfig(mReplyHostAppDataList);

                        } else if (element instanceof String) {
                            // The three checks are independent ifs. "referral" and "kill-staging"
                            // match ignoring case, while "dynamic-config-put" must match exactly.
                            String command = (String) element;
                            if ("referral".equalsIgnoreCase(command)) {
                                application.getClientConfig().savePreference("referrerSent", true);
                                CalldoradoLog.debug(LOG_TAG, "ReferrerTrack = received by server");
                            }
                            if ("kill-staging".equalsIgnoreCase(command)) {
                                // Toggles rather than sets the mode, so receiving the command
                                // twice restores the previous mode.
                                application.getClientConfig().setStagingMode(!application.getClientConfig().isStagingMode());

                            }
                            if ("dynamic-config-put".equals(command)) {
                                putHostAppDataList();
                            }
                        }
                    }
                }

                // SendManager is initialised once, after every element, and only on the success
                // path. The instance is discarded; the static init does the work.
                new SendManager();
                SendManager.init(context);

            } else {
                // Reached on an error string or on an empty or null reply list.
                if (reply == null || reply.size() == 0)
                    CalldoradoLog.debug(LOG_TAG, "ERROR!!!!! reply list is empty or null!!");

                CalldoradoLog.debug(LOG_TAG, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " + errorString);

                synchronized (searchLock) {
                    ClientConfig failedConfig = application.getClientConfig();
                    // The failure counter is read back from preferences with a default of 0 and
                    // incremented; for example, 2 becomes 3. The success path resets it to 0.
                    failedConfig.savePreference("pendingCommFailedNew", failedConfig.preferences.getInt("pendingCommFailedNew", 0) + 1);

                    // Clearing the flag and calling notifyAll under the lock releases any thread
                    // blocked waiting for a search result.
                    searchInProgress = false;

                    CalldoradoEventsManager manager = CalldoradoEventsManager.getInstance();
                    CalldoradoLog.debug("CalldoradoEventsManager", "Loading error... callback = " + manager.eventCallback);
                    CalldoradoEventsManager.CalldoradoEventCallback callback = manager.eventCallback;
                    if (callback != null) {
                        // The callback receives errorString, which is null when the reply list was
                        // merely empty.
                        callback.onLoadingError(errorString);
                    }
                    searchLock.notifyAll();
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, including checked ones from the reflective lookup, leaves the method
            // unchecked.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Stores the kill flag from every parsed config that has a "kill" key, whatever its return
     * code. With several such configs, the last one's value is the one left stored. A null list
     * does nothing.
     */
    public final void applyKillSwitch(ArrayList<Object> replyList) {
        if (replyList != null) {
            for (Object element : replyList) {
                if (element instanceof ParsedConfig) {
                    ParsedConfig serverConfig = (ParsedConfig) element;
                    if (serverConfig.values.containsKey("kill")) {
                        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
                        boolean killSwitch = serverConfig.getKill();
                        cfg.savePreference("killSwitch", killSwitch);
                    }
                }
            }
        }
    }

    /**
     * Replaces the stored re-engagements with those in the reply. An empty list still clears the
     * table, so a reply with no re-engagements removes all stored ones.
     */
    public final void processReEngagements(Reengage reengage) {
        List<ReEngagement> reEngagements = reengage.reEngagements;
        CalldoradoLog.debug(LOG_TAG, "reEngagements.size(): " + reEngagements.size());
        EventDatabase db = EventDatabase.getInstance(context);
        // A non-empty list first clears the stored re-engagements, then inserts each in its own
        // transaction. A failed insert rolls back alone and the rest are kept.
        if (!reEngagements.isEmpty()) {
            CalldoradoLog.debug(LOG_TAG, "Nr of re-engagements removed: " +
                    clearReEngagements(db));
            for (ReEngagement reEngagement : reEngagements) {
                CalldoradoLog.debug(LOG_TAG, "Inserting re-engagement : " + reEngagement.toString());
                CalldoradoLog.debug("Bo", "INSERTING_RE_ENGAGEMENT:" + reEngagement.toString());
                try {
                    // Each insert gets its own transaction. endTransaction in finally commits it
                    // only when setTransactionSuccessful was reached.
                    db.database.beginTransaction();
                    db.reEngagementDao.insert(new ReEngagementClient(reEngagement.name, reEngagement.url,
                            reEngagement.message, null, parseInt(reEngagement.imageId), null, null));
                    db.database.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                    CalldoradoLog.exception("Bo", "Error inserting re-engagement (transaction rolled back)", e);
                } finally {
                    db.database.endTransaction();
                }
            }

        } else {
            clearReEngagements(db);
        }
        // An id of "0" clears the table after insertion, so nothing from this reply is kept.
        if (reengage.id.equals("0")) {
            clearReEngagements(db);
        }
    }

    /** Removes the stored re-engagements; returns how many. */
    private static int clearReEngagements(EventDatabase db) {
        return db.database.delete("re_engagement_client", null, null);
    }

    /**
     * Lenient parse: null, empty or non-integer text gives 0. For example, "12" gives 12 and "abc"
     * gives 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The id this app's requests are sent with (CalldoradoCommunicationService puts it in the reply
     * as "senderClidInit"): the client id, or before the server gave one, the install's guid.
     */
    private String ownClid() {
        ClientConfig cfg = application.getClientConfig();
        String clid = cfg.getClid();
        // A client id of "0" is treated the same as a missing one; for example, clid "0" returns
        // the guid.
        return clid == null || "0".equals(clid) ? cfg.getGuid() : clid;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, and the cast is unchecked and erased,
        // so the original throwable is thrown as is. The RuntimeException return type lets callers
        // write throw sneakyThrow(t), so the compiler sees the path end.
        throw (T) thrown;
    }
}
