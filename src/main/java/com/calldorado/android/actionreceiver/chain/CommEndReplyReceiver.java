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
import com.calldorado.android.ad.AdLoadingManager;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.inapp.cdo.communication.HostAppData;
import com.calldorado.android.inapp.cdo.communication.HostAppDataConfig;
import com.calldorado.android.service.DataUtilityService;
import com.calldorado.android.ui.CardList;
import com.calldorado.data.Item;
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
import com.calldorado.manual_search.ManualSearchController;
import com.calldorado.util.Base64Util;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.CommandParser;
import com.calldorado.util.Country;
import com.calldorado.util.CryptoUtils;
import com.calldorado.util.ReoptinNotifications;
import com.calldorado.util.ThirdPartyHelper;
import com.calldorado.util.ThirdPartyLibraries;

import app.data.PacemakerBroadcaster;
import core.ScreenPriorityHolder;
import app.data.ScreenSet;
import app.data.SendManager;
import app.data.StartupHelper;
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

public class CommEndReplyReceiver extends AbstractChainReceiver {

    public static final String LOG_TAG = CommEndReplyReceiver.class.getSimpleName();

    public CommEndReplyReceiver(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.COMM_END")) {
            CalldoradoLog.b(LOG_TAG, " processing intent ...");
            // Stored before the sender check, so even an ignored intent replaces currentIntent.
            this.currentIntent = intent;

            String senderClidInit = null;

            try {
                senderClidInit = intent.getStringExtra("senderClidInit");
            } catch (Exception e) {
                CalldoradoLog.b(LOG_TAG, "No senderPid - old client");
            }

            // A missing sender id (null) is treated like a mismatch. Only replies tagged with this
            // app's own id from u().o() are processed.
            if (senderClidInit == null
                    || !senderClidInit.equals(application.u().o())) {
                CalldoradoLog.b(LOG_TAG, "SenderGuidInit ("
                        + senderClidInit + ") != Application bndi ("
                        + application.u().o() + "). Ignore");
                return;
            }

            // retrieve relevant data from intent
            String errorString = intent.getStringExtra("errorString");
            String replyBase64 = intent.getStringExtra("replyList");

            CalldoradoLog.b(LOG_TAG, "processReply()     errorString = " + errorString);


            ArrayList<Object> reply = new ArrayList<>();

            // Decoding runs only when there is no error and a non-empty payload. Otherwise reply
            // stays empty, and processReply2 takes its error branch.
            if (errorString == null && replyBase64 != null && !replyBase64.isEmpty()) {
                String currentCachedResponse = null;
                try {
                    byte[] baseDecode = Base64Util.b(replyBase64.getBytes("UTF-8"));
                    currentCachedResponse = CryptoUtils.c(baseDecode);
                    JSONObject res = null;
                    // If decryption yields null, reply stays empty and nothing is cached.
                    if (currentCachedResponse != null) {
                        try {
                            res = new JSONObject(currentCachedResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (res != null) {
                            CalldoradoLog.e(LOG_TAG + " res", res.toString(4));
                        }

                        reply = CommandParser.a(context, res);
                        // The kill switch is applied as soon as the reply is parsed, ahead of the
                        // rest of the reply handling.
                        applyKillSwitch(reply);

                        // The decrypted text is cached only after parsing and the kill switch have
                        // run without an exception.
                        CalldoradoApplication.C(context).u().N4(currentCachedResponse);
                    }
                } catch (IOException e) {
                    // Failures are swallowed. If parsing threw, reply is still the empty list. If
                    // a later step threw, the parsed list is kept and still processed.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // now that the intent has been read, process the actual reply
            processReply2(errorString, reply, intent);

        } else {
            // A non-COMM_END intent is passed on. With no next handler it is dropped.
            if (this.nextHandler != null)
                this.nextHandler.dispatch(intent);

        }
    }


    public final void putHostAppDataList() {
        ClientConfig cfg = application.u();
        try {
            // list in device config
            HostAppDataConfig latestVersionOfHostAppDataConfig = cfg.F;

            // list from putHostAppData use case
            HostAppDataConfig putHostAppDataList = cfg.H3();

            // update latestVersionOfHostAppDataConfig or insert missing json object from putHostAppData to latest list
            for (int i = 0; i < putHostAppDataList.a.size(); i++) {
                // Entries are matched on field a. A match gets its b replaced. An unmatched entry
                // is appended, so a later duplicate key in the same pending list updates the
                // appended one.
                HostAppData clientInMem = putHostAppDataList.a.get(i);
                int position = -1;
                for (int j = 0; j < latestVersionOfHostAppDataConfig.a.size(); j++) {
                    HostAppData clientInList = latestVersionOfHostAppDataConfig.a.get(j);
                    if (clientInList.a.equals(clientInMem.a)) {
                        position = j;
                        break;
                    }
                }
                if (position != -1) { // if json object exist in latest list, replace with the json of putHostAppData
                    latestVersionOfHostAppDataConfig.a.get(position).b = clientInMem.b;
                } else { // if not exist, insert json object to latest list
                    latestVersionOfHostAppDataConfig.a.add(clientInMem);
                }
            }
            // The merged list is saved before the pending copy (G) and the "TempHostAppDataList"
            // preference are cleared. An exception before this point leaves the pending data in
            // place.
            cfg.w5(latestVersionOfHostAppDataConfig);
            cfg.G = null;
            cfg.p4("TempHostAppDataList", "");
            CalldoradoLog.b(LOG_TAG, "processPutHostAppData = " + HostAppDataConfig.toJson(latestVersionOfHostAppDataConfig).toString());
        } catch (Exception e) {
            CalldoradoLog.l(LOG_TAG, e.getMessage());
        }
    }

    public final void processPriorityList(ScreenPriority screenPriority) {
        try {
            CalldoradoApplication app = CalldoradoApplication.C(context);
            ScreenPriorityHolder packEntry = app.t();
            int numberOfInitializedApps;

            if (screenPriority != null && screenPriority.c != null) {
                numberOfInitializedApps = screenPriority.c.size();

                MiscUtils.logConcatInt(numberOfInitializedApps, "numberOfInitializedApps: ", LOG_TAG);
            } else {
                // With no package list, the count defaults to 1, so the "packageRemovedOrCleared"
                // rewrite below still qualifies.
                numberOfInitializedApps = 1;
            }


            // The stored list is replaced only when none is stored or the incoming a() date is
            // strictly later. An equal date keeps the stored list, and nothing in the method body
            // then runs.
            if (packEntry.getScreenPrio() == null || screenPriority.a().after(packEntry.getScreenPrio().a())) {
                if (packEntry.getScreenPrio() != null && packEntry.getScreenPrio().c != null) {
                    for (PackageRecord pack : (packEntry.getScreenPrio().c)) {
                        MiscUtils.appendAndLog(new StringBuilder("localScreenPriority getPackageName: "), pack.a, LOG_TAG);
                    }
                }
                app.t().setScreenPrio(screenPriority);

                int i = 0;
                for (PackageRecord pack : (screenPriority.c)) {
                    String myPackageName;
                    try {
                        byte[] table = nameTable;
                        // Resolves this app's package name by reflection. The class and method
                        // names are rebuilt from nameTable, and the seeds come from fixed slots of
                        // that table, so moving bytes in the table changes both names. A failure
                        // inside the invoked method arrives wrapped, so its cause is rethrown
                        // instead of the wrapper.
                        myPackageName = (String) Class.forName(buildLookupName(table[0], table[38], table[0]))
                                .getMethod(buildLookupName(table[38], table[0], table[38])).invoke(context);
                    } catch (Throwable throwable) {
                        Throwable cause = throwable.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw throwable;
                    }
                    // Only the record naming this app sets its own priority. The "prio" value is
                    // rewritten only after a removal/clear and when this app is the sole
                    // initialized one.
                    if (myPackageName.equalsIgnoreCase(pack.a)) {
                        app.u().S0(pack.b);
                        CalldoradoLog.b(LOG_TAG, "Found prio " + pack.b);

                        if (PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("packageRemovedOrCleared", false)
                                && numberOfInitializedApps == 1) {
                            app.u().T0(application.t().getCurrentPriority(), "prio");
                        }
                    }
                    // The first record's package is stored via N on every replacement, whether or
                    // not it is this app.
                    if (i == 0) {

                        app.u().N(pack.a);
                        app.D().b(context, "endreceiver prio");
                    }
                    i++;
                }
                // Constructed only when the list was replaced.
                new PacemakerBroadcaster(context, LOG_TAG);
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves this method unchanged and undeclared.
            throw sneakyThrow(throwable);
        }
    }


    public static final byte[] nameTable = new byte[]
            {1, -52, 10, -88, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14,
                    -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};

    /**
     * Builds a name from the lookup table, starting at the given seeds.
     */
    public static String buildLookupName(byte lengthSeed, short indexSeed, short valueSeed) {
        // The start index, length and first character value all come from the seeds. For example,
        // seeds of 0 give 14 characters, the first with value 103, built from the table bytes
        // starting at index 4.
        int index = indexSeed * 22 + 4;
        // The loop reads length - 1 bytes from index onward, so index + length - 1 must not exceed
        // the table size (39). Otherwise it throws ArrayIndexOutOfBoundsException.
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
        while (true) {
            position++;
            // Only the low 8 bits of value are kept. The deprecated String(byte[], int)
            // constructor then takes each character as that byte with a zero high byte, giving
            // 0–255.
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            byte delta = table[index];
            index++;
            // Each character is the previous value plus the next table byte minus 8.
            value = value + delta - 8;
        }
    }

    public final void processPackageInfo(PackageInfo2 packageInfo) {
        ClientConfig cfg = application.u();
        cfg.x5(packageInfo);
        CalldoradoLog.b(LOG_TAG, "processPackageInfo"
                + packageInfo.a);
        for (PackageEntry packag : packageInfo.e()) {
            CalldoradoLog.b(LOG_TAG, "processPackageInfo"
                    + " packag.getId(): " + packag.a);
            CalldoradoLog.b(LOG_TAG, "processPackageInfo"
                    + "  packag.getClid(): " + packag.b);
            MiscUtils.appendAndLog(new StringBuilder("processPackageInfo packag.getApid():"), packag.c, LOG_TAG);
        }
        new StartupHelper();
        StartupHelper.handle(context, packageInfo);
    }

    public final void notifySearchReady() {
        if (searchInProgress) {
            CalldoradoLog.b("ReceiverThread", "Search ready. Notifying threads.");
            for (Thread t : sharedHelper) {
                CalldoradoLog.b("ReceiverThread", "Notifying " + t.getName());
            }
            // Cleared before waking waiters, so a woken thread sees the search as finished.
            searchInProgress = false;
            Search.x(context);
            // notifyAll needs the caller to hold the searchLock monitor, or it throws
            // IllegalMonitorStateException. Call this only inside synchronized (searchLock).
            searchLock.notifyAll();
        } else {
            CalldoradoLog.g("ReceiverThread", "searchActive was already false when the reply arrived...");
        }
    }

    /**
     * Handles the parsed reply elements, or the communication error when there are none.
     */
    public final void processReply2(String errorString, List<Object> reply, Intent currentIntent) {
        try {

            CalldoradoLog.f(LOG_TAG);

            // Success means no error string and at least one element. A null error with an empty
            // list falls to the error branch, and the callback then gets null.
            if (errorString == null && reply != null && (reply.size() != 0)) {
                CalldoradoLog.b(LOG_TAG, "comm ok ");
                ClientConfig cfg = application.u();
                // The communication failure counters reset on every successful reply, in memory
                // and in the stored preference.
                cfg.p = 0;
                cfg.p4("pendingCommFailedNew", Integer.valueOf(0));
                // Elements are handled in list order. A later element of the same type overwrites
                // what an earlier one stored.
                for (Object element : reply) {
                    // Check for configuration
                    if (element instanceof ParsedConfig) {
                        ParsedConfig serverConfig = (ParsedConfig) element;

                        CalldoradoLog.b(LOG_TAG, "return code: " + serverConfig.c);
                        String packageName;
                        try {
                            byte[] table = nameTable;
                            packageName = (String) Class.forName(buildLookupName(table[0], table[38], table[0]))
                                    .getMethod(buildLookupName(table[38], table[0], table[38])).invoke(context);
                        } catch (Throwable throwable) {
                            Throwable cause = throwable.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw throwable;
                        }
                        CalldoradoLog.b(LOG_TAG, "package name: " + packageName);

                        // A non-zero return code only reports the problem, and none of this config
                        // is applied. Codes not listed leave title and message null.
                        if (serverConfig.c.intValue() != 0) {
                            String errorMsg = null;
                            String title = null;

                            switch (serverConfig.c) {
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
                                    errorMsg = serverConfig.d;
                                    title = "Ringhub";
                                    break;
                                default:
                                    break;
                            }

                            CalldoradoLog.l(LOG_TAG, errorMsg);

                            // Below API 23 a system-alert dialog is shown. From API 23 on, a toast
                            // is used instead.
                            if (Build.VERSION.SDK_INT < 23) {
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

                            ClientConfig cfgSetter = application.u();
                            // These two values are stored before the debug check, so they apply
                            // even when a manual debug config keeps the rest.
                            cfgSetter.f0(serverConfig.f);
                            application.u().g1(serverConfig.n.intValue());

                            // Not changing config if the user has changed it manually
                            if (cfgSetter.I1() && !serverConfig.d0) {
                                CalldoradoLog.l(LOG_TAG, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored");
                                // Skips only the rest of this config element. The remaining reply
                                // elements are still processed.
                                continue;
                            }

                            // When A changes and no trigger config is stored, or k1 equals the
                            // stored one's b, the trigger list is reset to empty and the
                            // removed/cleared flag is dropped.
                            if (serverConfig.A != cfgSetter.k1()) {
                                cfgSetter.r0(serverConfig.A);

                                if (cfgSetter.T() == null || cfgSetter.k1() == cfgSetter.T().b) {
                                    TriggerConfig triggerConfig = new TriggerConfig();
                                    triggerConfig.a = new ArrayList<>();
                                    cfgSetter.U0(triggerConfig);

                                    PreferenceManager.getDefaultSharedPreferences(context)
                                            .edit().putBoolean("packageRemovedOrCleared", false).apply();
                                }
                            }

                            cfgSetter.T4(serverConfig.i);
                            cfgSetter.L(serverConfig.j());
                            cfgSetter.f3(serverConfig.o);
                            cfgSetter.r4(serverConfig.w);
                            cfgSetter.B5(serverConfig.v);
                            cfgSetter.G0(serverConfig.x);
                            cfgSetter.j3(serverConfig.y);
                            cfgSetter.e0(serverConfig.b);
                            cfgSetter.a1(serverConfig.M);
                            cfgSetter.b2(serverConfig.k0);
                            cfgSetter.J0(serverConfig.K);
                            cfgSetter.G4(serverConfig.L);
                            cfgSetter.A(serverConfig.i0);
                            cfgSetter.m3(serverConfig.j0);
                            cfgSetter.M4(serverConfig.w0);
                            cfgSetter.p2(serverConfig.x);
                            cfgSetter.T2(serverConfig.F);
                            cfgSetter.g5(serverConfig.C);
                            cfgSetter.g0(serverConfig.I);
                            cfgSetter.h1(serverConfig.k);
                            cfgSetter.p0(serverConfig.l);
                            cfgSetter.F4(serverConfig.m);
                            cfgSetter.V2(serverConfig.b0);
                            cfgSetter.K3(serverConfig.c0);
                            cfgSetter.S(serverConfig.s0);
                            cfgSetter.d5(serverConfig.h0);
                            cfgSetter.e5(serverConfig.g0);
                            cfgSetter.d(serverConfig.l0);
                            cfgSetter.B(serverConfig.t0);
                            cfgSetter.V3(serverConfig.p0);
                            cfgSetter.q1(serverConfig.e0);
                            cfgSetter.C5(serverConfig.u0);
                            cfgSetter.e2(serverConfig.y0);
                            cfgSetter.v5(serverConfig.O0);

                            if (serverConfig.e0 != null)
                                cfgSetter.q1(serverConfig.e0);


                            // The c2 counter restarts at 0 whenever q3 is non-empty.
                            if (!cfgSetter.q3().isEmpty()) {
                                cfgSetter.c2(0);
                            }

                            if (serverConfig.h != null) {
                                cfgSetter.h3(serverConfig.h);
                            }

                            // -1 leaves c1 untouched. 0 turns it off, and any other value turns it
                            // on.
                            if (serverConfig.g != -1) {
                                switch (serverConfig.g) {
                                    case 3:
                                    case 2:
                                        cfgSetter.c1(true);
                                        break;
                                    case 1:
                                        cfgSetter.c1(true);
                                        break;
                                    case 0:
                                        cfgSetter.c1(false);
                                        break;
                                    default:
                                        cfgSetter.c1(true);
                                }
                            }

                            // A stored t1 of 0 is raised to 1.
                            if (application.u().t1()
                                    == 0)
                                application.u().K1(1);

                            cfgSetter.W1(serverConfig.t);

                            cfgSetter.r1(serverConfig.u);

                            cfgSetter.i1(serverConfig.B);

                            cfgSetter.z5(serverConfig.r);

                            if (serverConfig.e != null) {
                                cfgSetter.d2(serverConfig.e);
                            }
                            if (serverConfig.J != null) {
                                cfgSetter.f5(
                                        serverConfig.J);
                            }
                            // Long.MAX_VALUE marks an unset config date. It is then set to
                            // createdDate plus z days; for example, z = 7 adds 604,800,000 ms.
                            if (configDate.getTime() == Long.MAX_VALUE) {
                                long millis =
                                        createdDate.getTime();

                                long convert = TimeUnit.MILLISECONDS.convert(
                                        serverConfig.z, TimeUnit.DAYS);

                                cfgSetter.H(new Date(
                                        millis + convert));
                            }
                            cfgSetter.p1(serverConfig.s);
                            cfgSetter.l5(serverConfig.H);
                            Calendar cal = Calendar.getInstance(TimeZone.getDefault());

                            // True once the current time is past the E4 date. The time zone does
                            // not change this instant comparison.
                            setExpiredDate = cal.getTime().after(
                                    cfgSetter.E4());

                            cfgSetter.s4(System.currentTimeMillis());
                            CalldoradoLog.b("timing", "end receiver " +
                                    (cfgSetter.z2()
                                            - cfgSetter.O1()));


                            CalldoradoLog.b(LOG_TAG, "procesConfig() serverConfig.getRet() = " + serverConfig.c
                                    + ", getCfgSrvHandshake() = " + application.u().K4());
                            // Set as handshook
                            if (serverConfig.c.intValue() == 0
                                    && !application.u().K4()) {
                                application.u().u4(true);
                                cfgSetter.y2();

                                CalldoradoEventsManager.b().a(context);
                                SharedPreferences prefs = context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
                                // The conversion flag keeps the first-handshake events from being
                                // sent again. commit writes it synchronously before the next reply
                                // can check it.
                                if (!prefs.getBoolean("firstHandshakeSent", false) && cfgSetter.Z1()) {
                                    // The campaign event is sent only when CalldoradoHelper.l is
                                    // false.
                                    if (!CalldoradoHelper.l(context)) {
                                        StatsReceiver.s(context, "sdk_first_handshake_campaign", null);
                                    }
                                    StatsReceiver.s(context, "sdk_first_handshake", null);
                                    prefs.edit().putBoolean("firstHandshakeSent", true).commit();
                                }
                            }

                            cfgSetter.b1(serverConfig.G);


                            AdLoadingManager.c(context);

                            cfgSetter.M1(serverConfig.N);

                            cfgSetter.Z(serverConfig.U);

                            cfgSetter.p(serverConfig.R);

                            cfgSetter.j4(serverConfig.z0);

                            cfgSetter.G2(serverConfig.M());
                            // Compared before Y0 overwrites the stored load type, so the change is
                            // still detectable.
                            boolean loadTypeChanged = cfgSetter.s5() != serverConfig.l();
                            cfgSetter.Y0(serverConfig.l());


                            CalldoradoLog.b(LOG_TAG, "SDK loadtype=" + cfgSetter.s5() + ", new loadtype=" + loadTypeChanged);
                            if (loadTypeChanged && cfgSetter.s5() == 4) {
                                // From Android 8 (O) on, a job service is used, since background
                                // services are restricted there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    AdLoadingJobService.c(context, "INIT_SDK_INTENT");
                                } else {
                                    AdLoadingService.e(context, "INIT_SDK_INTENT");
                                }
                            }

                            // Compared before B4 stores the new value. The manual-search
                            // controller is re-configured only on a change.
                            boolean manualSearchChanged = serverConfig.c() != cfgSetter.b0();
                            cfgSetter.B4(serverConfig.c());
                            if (manualSearchChanged) {
                                application.o().applyConfig(cfgSetter);
                            }

                            cfgSetter.t0(serverConfig.P());
                            cfgSetter.q2(serverConfig.k());
                            cfgSetter.u5(serverConfig.b0());
                            cfgSetter.n5(serverConfig.Q());
                            cfgSetter.k2(serverConfig.W());
                            cfgSetter.T3(serverConfig.b());
                            cfgSetter.B1(serverConfig.T());
                            cfgSetter.q(serverConfig.t());
                            cfgSetter.x(serverConfig.C());
                            cfgSetter.s(serverConfig.a0());
                            cfgSetter.c(serverConfig.I());
                            cfgSetter.W(serverConfig.f());
                            cfgSetter.O4(serverConfig.G());
                            cfgSetter.V(serverConfig.V());
                            cfgSetter.d4(serverConfig.O());
                            cfgSetter.i4(serverConfig.K());
                            cfgSetter.N0(serverConfig.r());
                            cfgSetter.U2(serverConfig.A());
                            cfgSetter.J3(serverConfig.m());
                            cfgSetter.i0(serverConfig.s());
                            cfgSetter.j2(serverConfig.n());
                            cfgSetter.C1(serverConfig.q());
                            cfgSetter.g4(serverConfig.R());
                            cfgSetter.J2(serverConfig.Y());
                            cfgSetter.Q3(serverConfig.J());
                            cfgSetter.F1(serverConfig.S());
                            cfgSetter.E3(serverConfig.v());
                            cfgSetter.U4(serverConfig.U());
                            cfgSetter.G(serverConfig.o());
                            cfgSetter.m1(serverConfig.N());
                            cfgSetter.I(serverConfig.e());
                            cfgSetter.G3(serverConfig.E());
                            cfgSetter.U(serverConfig.D());
                            cfgSetter.z0(serverConfig.Z());
                            cfgSetter.v2(serverConfig.L());
                            cfgSetter.l2(serverConfig.x());
                            cfgSetter.A3(serverConfig.y());
                            cfgSetter.s1(serverConfig.d());
                            cfgSetter.l1(serverConfig.u());
                            cfgSetter.u1(serverConfig.p());
                            cfgSetter.n0(serverConfig.w());
                            cfgSetter.P3(serverConfig.B());

                            // Applied only when the library is present and R1 is set. J(false)
                            // then clears that flag, so this runs for one config.
                            if (ThirdPartyLibraries.i(context)
                                    && cfgSetter.R1()) {
                                cfgSetter.c0(serverConfig.a());
                                cfgSetter.N2(serverConfig.H());
                                cfgSetter.l(serverConfig.z());
                                cfgSetter.r(serverConfig.F());
                                ThirdPartyHelper.c(context);
                                ThirdPartyHelper.e(context);
                                cfgSetter.J(false);
                            }

                            if (cfgSetter.Q1().equals("install")
                                    && !CalldoradoHelper.F(context)) {

                                CalldoradoHelper.L(context,
                                        cfgSetter.D2());
                            }

                            if (!TextUtils.isEmpty(serverConfig.X())) {
                                try {
                                    // Expected format is "key=value;key=value"; for example,
                                    // "default=30;locked=60" sets P0(30) and E(60). An entry
                                    // without '=' or with a non-integer value throws, which stops
                                    // the remaining entries but keeps those already applied.
                                    for (String winterEntry : serverConfig.X().split(";")) {
                                        String value = winterEntry.split("=")[1];
                                        int winterTime = Integer.valueOf(value);
                                        if (winterEntry.contains("default")) {
                                            cfgSetter.P0(winterTime);
                                        } else if (winterEntry.contains("locked")) {
                                            cfgSetter.E(winterTime);
                                        }
                                    }
                                } catch (Exception e) {
                                    CalldoradoLog.l(LOG_TAG, e.getMessage());
                                }
                            }
                            ReoptinNotifications.l(context);
                            ReoptinNotifications.g(cfgSetter);
                            application.D().b(context, "endreceiver config");
                            // m5 is cleared only after a fully applied config.
                            cfgSetter.m5("");
                        }


                    } else {
                        // If there isnt a configuration in reply
                        if (element instanceof Search) {
                            CalldoradoLog.b(LOG_TAG, "reply = " + reply);
                            Search search = (Search) element;
                            boolean isAbSearch = false;
                            // isAb is read only for logging.
                            if (currentIntent.getBundleExtra("requestBundle") != null) {
                                isAbSearch = currentIntent.getBundleExtra("requestBundle").getBoolean("isAb", false);
                            }
                            boolean fromWic = currentIntent.getBooleanExtra("searchFromWic", false);

                            CalldoradoLog.b(LOG_TAG, "search obj = " + search.toString()
                                    + " return val : " + search.e + ", isAbSearch:" + isAbSearch);

                            CalldoradoApplication app = CalldoradoApplication.C(context);

                            Search.o(
                                    app.n().getPhoneNumber(), search);

                            app.n().update(search.f());
                            app.v().a(context);
                            ClientConfig cfg1 = app.u();
                            CalldoradoLog.b(LOG_TAG, "cfg.isManualSearch()=" + cfg1.o1());
                            // The manual-search path runs without searchLock and reports to the
                            // controller: success when e is 0, otherwise "ERROR_SERVER_NO_RESULT".
                            if (cfg1.o1()) {
                                if (search.v() == null ||
                                        search.v().isEmpty()) {
                                    Search.o(search.f(), search);
                                }

                                if (fromWic) {
                                    CalldoradoLog.b(LOG_TAG, "searchFromWic=true");
                                    cfg1.R4(search, LOG_TAG + " 1");
                                } else {
                                    cfg1.F(search, LOG_TAG + " 1");
                                }

                                searchInProgress = false;
                                if (search.e == 0) {
                                    CalldoradoLog.b(LOG_TAG, "search.getRet() == 0");
                                    ManualSearchController.b(context).e();
                                } else {
                                    ManualSearchController.b(context).d("ERROR_SERVER_NO_RESULT");
                                }

                            } else {

                                synchronized (searchLock) {
                                    CalldoradoLog.b(LOG_TAG, "Lock held by processSearch: " + searchLock.isHeldByCurrentThread());

                                    if (search.v() == null ||
                                            search.v().isEmpty()) {
                                        Search.o(search.f(), search);
                                    }

                                    if (fromWic) {
                                        cfg1.R4(search, LOG_TAG + " 2");
                                    } else {
                                        cfg1.F(search, LOG_TAG + " 2");
                                    }

                                    // Waiters are woken only if a search is still marked in
                                    // progress. A late reply is stored but wakes no one.
                                    if (searchInProgress) {
                                        // && binds before ||, so scraping needs g plus either a
                                        // non-zero q() or a first item of type "zx-phone". get(0)
                                        // runs only when the list is non-empty.
                                        if (search.g && (search.q() != 0 || search.n().size() > 0 && ((Item) search.n().get(0)).b().equals("zx-phone"))) {
                                            CalldoradoLog.b(LOG_TAG, "seach = " + search.d());
                                            String number = CalldoradoApplication.C(context).n().getPhoneNumber();
                                            CalldoradoLog.b(LOG_TAG, "Scrapping number: " + number);
                                            Country country = CalldoradoHelper.f(context, search, number);

                                            if (country != null) {
                                                CalldoradoLog.b(LOG_TAG, "Scrapping Country: " + country.toString());
                                                Intent i = new Intent(context, DataUtilityService.class);
                                                i.putExtra("country", country.b());
                                                i.putExtra("prefix", country.c());
                                                i.putExtra("number", number);

                                                try {
                                                    // On Android 8+ startService from the background
                                                    // throws IllegalStateException. That is caught here,
                                                    // so the search still completes.
                                                    context.startService(i);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                        notifySearchReady();
                                    }
                                }
                            }

                        } else if (element instanceof TargetingNamelist) {
                            TargetingNamelist namelist = (TargetingNamelist) element;
                            application.r().c(namelist);
                        } else if (element instanceof TargetingCurrent) {
                            TargetingCurrent current = (TargetingCurrent) element;
                            TargetingManager targeting = application.r();
                            // Held on targeting.f, so the in-memory value and the stored
                            // preference change together. commit writes synchronously.
                            synchronized (targeting.f) {
                                targeting.g = current;
                                SharedPreferences.Editor editor = targeting.c
                                        .getSharedPreferences("calldorado.targeting", Context.MODE_PRIVATE).edit();
                                TargetingCurrent stored = targeting.g;
                                if (stored != null) {
                                    editor.putString("targetingCurrent", String.valueOf(TargetingCurrent.a(stored)));
                                } else {
                                    editor.putString("targetingCurrent", "");
                                }
                                editor.commit();
                            }
                            targeting.i(Boolean.TRUE);
                        } else if (element instanceof TargetingHistoric) {
                            TargetingHistoric historic = (TargetingHistoric) element;
                            TargetingManager targeting = application.r();
                            synchronized (targeting.f) {
                                targeting.i = historic;
                                SharedPreferences.Editor editor = targeting.c
                                        .getSharedPreferences("calldorado.targeting", Context.MODE_PRIVATE).edit();
                                TargetingHistoric stored = targeting.i;
                                if (stored != null) {
                                    editor.putString("TargetingHistoric", String.valueOf(TargetingHistoric.b(stored)));
                                } else {
                                    editor.putString("TargetingHistoric", "");
                                }
                                editor.commit();
                            }
                        } else if (element instanceof ServerAddress) {
                            ServerAddress address = (ServerAddress) element;

                            ClientConfig cfg1 = application.u();

                            // An empty address list turns D off instead of storing an empty list.
                            // Otherwise the address is stored and T1 restarts at 0.
                            if (address == null || address.c == null || address.c.size() == 0) {
                                cfg1.D(false);
                            } else {
                                cfg1.S4(address);
                                cfg1.T1(0);
                            }
                        } else if (element instanceof Sku) {
                            Sku sku = (Sku) element;
                            ClientConfig cfg1 = application.u();
                            cfg1.y5(sku);

                        } else if (element instanceof Reengage) {
                            processReEngagements((Reengage) element);
                        } else if (element instanceof XmlConfig) {
                            XmlConfig xc = (XmlConfig) element;
                            CalldoradoLog.b(LOG_TAG, "return code: " + xc.a);

                            // XML attributes are applied only when the return code is 0.
                            if (xc.a.intValue() == 0) {
                                XMLAttributes mXMLAttributes = XMLAttributes.N1(context);

                                mXMLAttributes.g2(xc);
                                mXMLAttributes.r2(xc);
                            }
                        } else if (element instanceof PackageInfo2) {
                            PackageInfo2 pinfo = (PackageInfo2) element;
                            processPackageInfo(pinfo);
                        } else if (element instanceof ScreenPriority) {
                            ScreenPriority screenPriority = (ScreenPriority) element;
                            processPriorityList(screenPriority);
                        } else if (element instanceof ScreenSet) {
                            ScreenSet screenSet = (ScreenSet) element;
                            application.u().R0(screenSet);
                        } else if (element instanceof CardList.CardListUtil) {
                            CardList.CardListUtil acList = (CardList.CardListUtil) element;
                            ClientConfig cfg1 = application.u();
                            CalldoradoLog.b(LOG_TAG, "acList=" + CardList.CardListUtil.b(acList).toString());
                            cfg1.n4(acList);
                        } else if (element instanceof HostAppDataConfig) {
                            HostAppDataConfig mReplyHostAppDataList = (HostAppDataConfig) element;
                            if (HostAppDataConfig.toJson(mReplyHostAppDataList) != null)
                                CalldoradoLog.b(LOG_TAG, "processGetHostAppData = " + HostAppDataConfig.toJson(mReplyHostAppDataList).toString());
                            application.u().w5(mReplyHostAppDataList);

                        } else if (element instanceof String) {
                            String command = (String) element;
                            // "referral" and "kill-staging" match in any case, while
                            // "dynamic-config-put" needs exact case.
                            if ("referral".equalsIgnoreCase(command)) {
                                application.u().s2();
                                CalldoradoLog.b(LOG_TAG, "ReferrerTrack = received by server");
                            }
                            if ("kill-staging".equalsIgnoreCase(command)) {
                                // Each "kill-staging" flips the stored W4 flag, so two in one
                                // reply cancel out.
                                application.u().C4(!application.u().W4());

                            }
                            if ("dynamic-config-put".equals(command)) {
                                putHostAppDataList();
                            }
                        }
                    }
                }

                // Runs once, after every element has been handled.
                new SendManager();
                SendManager.init(context, LOG_TAG);

            } else {
                if (reply == null || reply.size() == 0)
                    CalldoradoLog.b(LOG_TAG, "ERROR!!!!! reply list is empty or null!!");

                CalldoradoLog.b(LOG_TAG, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " + errorString);

                // Under searchLock, the in-progress flag and the callback are settled before
                // waiters wake, so they see the failure.
                synchronized (searchLock) {
                    application.u().o2();

                    searchInProgress = false;

                    CalldoradoEventsManager manager = CalldoradoEventsManager.b();
                    CalldoradoLog.b("CalldoradoEventsManager", "Loading error... callback = " + manager.b);
                    CalldoradoApplication.C(context).u().I0(false);
                    CalldoradoEventsManager.CalldoradoEventCallback callback = manager.b;
                    if (callback != null) {
                        callback.c(errorString);
                    }
                    searchLock.notifyAll();
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions escape unchanged and undeclared, to the dispatch caller.
            throw sneakyThrow(throwable);
        }
    }

    public final void applyKillSwitch(ArrayList<Object> replyList) {
        if (replyList != null) {
            for (Object element : replyList) {
                // Every config element carrying q updates the switch, so the last one in the list
                // wins. It is stored in memory and in the "killSwitch" preference.
                if (element instanceof ParsedConfig) {
                    ParsedConfig serverConfig = (ParsedConfig) element;
                    if (serverConfig.q != null) {
                        ClientConfig cfg = CalldoradoApplication.C(context).u();
                        boolean killSwitch = serverConfig.q;
                        cfg.M0 = killSwitch;
                        cfg.p4("killSwitch", killSwitch);
                    }
                }
            }
        }
    }

    public final void processReEngagements(Reengage reengage) {
        List<ReEngagement> reEngagements = reengage.a;
        CalldoradoLog.b(LOG_TAG, "reEngagements.size(): " + reEngagements.size());
        EventDatabase db = EventDatabase.b(context);
        // A non-empty list first clears the stored re-engagements (db.f), then inserts each in its
        // own transaction. A failed insert rolls back alone and the rest are kept.
        if (!reEngagements.isEmpty()) {
            CalldoradoLog.b(LOG_TAG, "Nr of re-engagements removed: " +
                    db.f());
            for (ReEngagement reEngagement : reEngagements) {
                CalldoradoLog.b(LOG_TAG, "Inserting re-engagement : " + reEngagement.toString());
                CalldoradoLog.b("Bo", "INSERTING_RE_ENGAGEMENT:" + reEngagement.toString());
                try {
                    db.e.beginTransaction();
                    db.c.a(reEngagement);
                    db.e.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                    CalldoradoLog.m("Bo", "Error inserting re-engagement (transaction rolled back)", e);
                } finally {
                    db.e.endTransaction();
                }
            }

        } else {
            db.f();
        }
        // A b of "0" clears the table after insertion, so nothing from this reply is kept.
        if (reengage.b.equals("0")) {
            db.f();
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The declared return
        // type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
