/*
 * Handles the SDK start-up broadcast and the power-connected broadcast as one link in a chain of
 * receivers, and forwards every other intent to nextHandler. The constructor and sendInitBroadcast
 * both get a string by calling a no-argument method on the context through reflection: the
 * constructor persists it as appName, and sendInitBroadcast uses it as the target package.
 * dispatch drops broadcasts that arrive within 200 ms of the previous one, records the init time,
 * and copies manifest meta-data into the client config. It then marks the SDK initialised and
 * either builds a PacemakerBroadcaster or runs onInitComplete. currentIntent, set in dispatch, is
 * read later by onInitComplete, so dispatch must run first.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.data.PacemakerBroadcaster;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.SyncHelper;

import app.data.SendManager;

public class InitReceiver extends AbstractChainReceiver {

    /**
     * Source bytes for decode; both the first byte codes and the per-byte deltas are read from it
     * by index.
     */
    public static final byte[] lookup = {};
    public static final String TAG = InitReceiver.class.getSimpleName();

    /**
     * Looks up the string reflectively, stores it on the client config and persists it under the
     * key "appName" so it survives restarts.
     */
    public InitReceiver(Context context) {
        super(context);
        try {
            ClientConfig config = ConfigAccess.getClientConfig();
            String appName;
            // reflective call on the context; class and method names are decoded from the lookup table
            try {
                byte[] table = InitReceiver.lookup;
                byte classLengthCode = (byte) (table[5] - 1);
                byte classOffsetCode = table[38];
                // The class is loaded by the name that decode builds.
                Class<?> targetClass = Class.forName(decode(classLengthCode, classOffsetCode, (byte) (classOffsetCode + 1)));
                byte methodCode = table[38];
                // getMethod with null parameter types selects a no-argument method, invoke with
                // null arguments calls it on the context, and the result is cast to String.
                appName = (String) targetClass.getMethod(decode(methodCode, (byte) (methodCode + 1), table[38]), null).invoke(context, null);
            } catch (Throwable e) {
                // Reflection wraps the called method's own exception, so the cause is rethrown
                // when present and the caller sees that exception rather than the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // parity check on the shared counters
            int step = ClientConfig.cursor + 1;
            ClientConfig.phase = step % 128;
            config.appName = appName;
            config.save("appName", appName);
            if (step % 2 != 0) {
                int crash = 98 / 0;
            }
        } catch (Throwable thrown) {
            // Rethrows anything, checked exceptions included, without declaring it, so
            // construction fails with the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends the same action that dispatch matches, tagged with the caller's label in "from", which
     * dispatch later writes to the log.
     */
    public static void sendInitBroadcast(Context context, String source) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.calldorado.android.intent.INITSDK");
            String packageName;
            // reflective call on the context; class and method names are decoded from the lookup table
            try {
                byte[] table = InitReceiver.lookup;
                byte classLengthCode = (byte) (table[5] - 1);
                byte classOffsetCode = table[38];
                Class<?> targetClass = Class.forName(decode(classLengthCode, classOffsetCode, (byte) (classOffsetCode + 1)));
                byte methodCode = table[38];
                packageName = (String) targetClass.getMethod(decode(methodCode, (byte) (methodCode + 1), table[38]), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Restricting the intent to one package keeps the broadcast from reaching receivers in
            // other apps.
            intent.setPackage(packageName);
            intent.putExtra("from", source);
            context.sendBroadcast(intent);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void dispatch(Intent intent) {
        try {
            ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();

            if (intent.getAction().equals("com.calldorado.android.intent.INITSDK")
                    || intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {

                // parity checks on the shared counters
                int seed = ClientConfig.cursor;
                int step = seed + 45;
                ClientConfig.phase = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                boolean initEnabled = config.initEnabled;
                seed += 123;
                ClientConfig.phase = seed % 128;
                if (seed % 2 != 0) {
                    throw null;
                }

                if (initEnabled) {
                    // broadcasts arriving within 200 ms of the previous one count as duplicates
                    SharedPreferences sharedPreferences = context.getSharedPreferences("calldorado.conf", 0);
                    long now = System.currentTimeMillis();
                    boolean duplicate = false;
                    // A missing key reads as 0, so the first broadcast is never a duplicate.
                    // Example: previous stamp 1000, now 1150 gives 150 ≤ 200, so the broadcast is
                    // dropped; now 1250 gives 250 and it is processed.
                    if (now - sharedPreferences.getLong("com.calldorado.android.intent.INITSDK", 0L) <= 200L) {
                        CalldoradoLog.debug(CalldoradoHelper.TAG, "isBroadcastDuplicate: yes");
                        duplicate = true;
                    } else {
                        CalldoradoLog.debug(CalldoradoHelper.TAG, "isBroadcastDuplicate: no");
                    }
                    // The stamp is rewritten even for duplicates, so each broadcast is measured
                    // against the latest one; a steady burst every 150 ms keeps being dropped.
                    // commit writes synchronously, so the next broadcast reads the new value.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("com.calldorado.android.intent.INITSDK", now);
                    editor.commit();

                    if (!duplicate) {
                        CalldoradoLog.debug(TAG, " processing intent from " + intent.getStringExtra("from"));
                        // Saved so that onInitComplete can tell a power-connected start from an
                        // INITSDK start.
                        currentIntent = intent;

                        ClientConfig initConfig = CalldoradoApplication.getInstance(context).getClientConfig();
                        long initTiming = System.currentTimeMillis();
                        int initStep = ClientConfig.cursor + 29;
                        ClientConfig.phase = initStep % 128;
                        initConfig.initTiming = initTiming;
                        initConfig.save("initTiming", initTiming);
                        if (initStep % 2 != 0) {
                            throw null;
                        }

                        int timingSeed = ClientConfig.cursor;
                        ClientConfig.phase = (timingSeed + 59) % 128;
                        long timing = initConfig.initTiming;
                        ClientConfig.phase = (timingSeed + 101) % 128;
                        // Logs the milliseconds between the stored start timing and this init.
                        CalldoradoLog.debug("timing", "init receiver " + (timing - initConfig.getStartTiming()));
                        try {
                            String packageName;
                            // reflective call on the context; class and method names are decoded from the lookup table
                            try {
                                byte[] table = InitReceiver.lookup;
                                byte classLengthCode = (byte) (table[5] - 1);
                                byte classOffsetCode = table[38];
                                Class<?> targetClass = Class.forName(decode(classLengthCode, classOffsetCode, (byte) (classOffsetCode + 1)));
                                byte methodCode = table[38];
                                // Same reflective lookup as in the constructor; here the result
                                // names the package whose manifest meta-data is read.
                                packageName = (String) targetClass.getMethod(decode(methodCode, (byte) (methodCode + 1), table[38]), null).invoke(context, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // GET_META_DATA is required, otherwise metaData is not filled in.
                            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                            Bundle metaData = applicationInfo.metaData;
                            // Bundle.getString returns null for absent keys and getBoolean returns
                            // false, so missing flags default to off.
                            String accountId = metaData.getString("com.calldorado.AccountId");
                            String appId = metaData.getString("com.calldorado.AppId");
                            String storeId = metaData.getString("com.calldorado.StoreId");

                            boolean webSolutionFlag = metaData.getBoolean("com.calldorado.wsf");
                            boolean topBarDefaultValue = metaData.getBoolean("showTopBar");

                            if (accountId == null || accountId.isEmpty()) {
                                throw new IllegalStateException("Missing account id --- Dialbeam init failed! Please refer to the integration guide at my.dialbeam.example.");
                            } else {
                                ConfigAccess.getClientConfig().setAccountId(accountId);
                            }

                            // An app id already in the config takes precedence; the manifest value
                            // only fills an empty slot.
                            if (appId != null) {
                                if (ConfigAccess.getClientConfig().getAppId() == null) {
                                    ConfigAccess.getClientConfig().setAppId(appId);
                                }
                            }
                            XMLAttributes.getInstance(context).setCustomValue("");
                            // if "storeId" is specified, store it
                            if (storeId != null && !storeId.isEmpty()) {
                                ConfigAccess.getClientConfig().setStoreId(storeId);
                            }
                            ConfigAccess.getClientConfig().setWebSolutionFlag(webSolutionFlag);
                            CalldoradoLog.debug(TAG, "" + webSolutionFlag);

                        } catch (PackageManager.NameNotFoundException e) {
                            CalldoradoLog.warn(TAG,
                                    "Failed to load meta-data, NameNotFound: "
                                            + e.getMessage());
                            throw new IllegalStateException("Missing account id --- Dialbeam init failed! Meta data can´t be found in the manifest, please refer to the integration guide at my.dialbeam.example.");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Set once the meta-data step has finished without a
                        // NameNotFoundException, whether or not every value was read.
                        initConfig.setInitialized(true);

                        // Without a ConfigAccess instance, onInitComplete is skipped and only a
                        // PacemakerBroadcaster is constructed.
                        if (ConfigAccess.getInstance(context) == null) {
                            new PacemakerBroadcaster(context, TAG, null);
                            return;
                        }
                        onInitComplete();
                        return;
                    }
                }
            }
            // Reached for unmatched actions, disabled init and duplicates; the end of the chain is
            // a null nextHandler.
            if (nextHandler != null) {
                nextHandler.dispatch(intent);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * After the SDK was initialised (INITSDK or power connected): without a handshake yet, asks
     * the server for the config ("install") and tells the host app loading started; on power
     * connected also dispatches the stored stats and the pacemaker/settings send.
     */
    private void onInitComplete() {
        // Uses the application context so that the config comes from the application-level
        // instance.
        ClientConfig config = CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
        // Until the handshake is done, the settings revision is reset to 0 and a config request
        // tagged "install" is made; the host is then told loading started.
        if (!config.isHandshakeDone()) {
            config.setSettingsRevision(0);
            SyncHelper.requestConfig(context, "install");
            CalldoradoLog.debug("CalldoradoEventsManager", "Loading started... callback = "
                    + CalldoradoEventsManager.getInstance().eventCallback);
            CalldoradoEventsManager.getInstance().loadingStarted();
            CalldoradoLog.debug(SyncHelper.logTag, "handshake is false");
        } else {
            CalldoradoLog.debug(SyncHelper.logTag, "handshake is true");
        }
        // Stats dispatch and SendManager start only for a power-connected start while the receiver
        // is active; an INITSDK start skips them.
        if (currentIntent.getAction() != null
                && currentIntent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED") && isActive) {
            String statsTag = StatsReceiver.TAG;
            CalldoradoLog.debug(statsTag, "ACTION_SYSTEM_CHARGE. Dispatching stat events");
            StatsCommunicationService.triggerDispatch(context.getApplicationContext(), "Charging");
            SendManager.init(context);
        }
    }

    // decodes a string from the lookup table
    public static String decode(int lengthCode, short offsetCode, int valueCode) {
        int value = 103 - valueCode * 6;
        int length = lengthCode * 9 + 14;
        int index = offsetCode * 22 + 4;
        byte[] table = InitReceiver.lookup;
        byte[] out = new byte[length];
        int pos = -1;
        int current = length - 1;
        decoding: {
            int delta;
            int end;
            if (table == null) {
                delta = index;
                end = current;
            } else {
                pos++;
                out[pos] = (byte) value;
                if (pos == current) {
                    break decoding;
                }
                delta = table[index];
                end = current;
                current = value;
            }
            while (true) {
                index++;
                current = current + -delta - 8;
                pos++;
                out[pos] = (byte) current;
                if (pos == end) {
                    break;
                }
                delta = table[index];
            }
        }
        return new String(out, 0);
    }

    /**
     * The type parameter is inferred as RuntimeException at each call, so the compiler accepts
     * rethrowing checked throwables. The declared return value lets callers write throw
     * sneakyThrow(...), which ends the method for flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
