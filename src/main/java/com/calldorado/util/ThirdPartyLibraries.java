/*
 * Switches three optional SDKs on or off from the shared ClientConfig: P3/Umlaut through
 * InsightCore, Tutela through SDKFactory, and Tenjin, which is reached entirely by reflection.
 * Each one needs its enabled flag set and needs the accepted-conditions CSV to contain all of its
 * own required conditions. P3 and Tutela also need isThirdPartyAllowed and this app's package to
 * match the configured third-party package. runThirdPartyLibraries does the setup, sdkReceiver
 * finishes Tutela once its broadcast arrives, sendTenjinEvent reports events later, and a per-name
 * int state is kept in the third_party_prefs SharedPreferences.
 */
package com.calldorado.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.data.BinaryData;
import internal.StreamCipher;

import com.calldorado.analytics.alarm.CDOAlarmManagerHelper;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.c1o.sdk.framework.SDKFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.qualityinfo.IS;
import com.qualityinfo.InsightCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ThirdPartyLibraries {
    /**
     * Names walked by setLibraryState and hasNewUnacceptedLibrary; the static initializer leaves
     * it empty, and then both loops do nothing and hasNewUnacceptedLibrary returns false.
     */
    public static final String[] libraryNames;
    static {
        encodedKey = new byte[]{};
        logTag = ThirdPartyLibraries.class.getSimpleName();
        libraryNames = new String[0];
    }
    public final Context context;
    public ClientConfig clientConfig;
    public static final String logTag;
    /**
     * Mixed into every character decrypt produces; the cast to char keeps only its low 16 bits.
     */
    public static int xorKey = 269535981;
    /**
     * Byte table read by decodeString; its first and sixth entries also supply the arguments of
     * the decodeString calls that name a class and method used by reflection.
     */
    public static byte[] encodedKey;

    public ThirdPartyLibraries(Context context, ClientConfig clientConfig) {
        this.context = context;
        this.clientConfig = clientConfig;
    }

    /**
     * Static accessor that TenjinCallbackHandler uses to write into the ClientConfig this instance
     * was built with.
     */
    public static ClientConfig getClientConfig(
            ThirdPartyLibraries thirdPartyLibraries) {
        ClientConfig clientConfig = thirdPartyLibraries.clientConfig;
        return clientConfig;
    }

    public static String getLogTag() {
        String tag = logTag;
        return tag;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions leave methods
        // that declare none; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...), and nothing is ever returned.
        throw (T) thrown;
    }

    /**
     * Reports one TenjinEvent to the app's Tenjin SDK by reflection. It needs Tenjin enabled, its
     * conditions accepted, the manifest meta-data to carry com.calldorado.TenjinAPIKey and a true
     * com.calldorado.SendTenjinEvent, and the TenjinSDK class present; each missing piece logs and
     * returns without sending. Unlike runThirdPartyLibraries, it does not check hasTenjinRunOnce.
     */
    public final void sendTenjinEvent(TenjinEvent tenjinEvent) {
        try {
            // If this gate fails, the method returns with no log at all.
            if (clientConfig.getTenjinEnabled() && CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getTenjinConditions())) {
                String eventName = null;
                ApplicationInfo applicationInfo;
                try {
                    PackageManager packageManager = this.context.getPackageManager();
                    String packageName;
                    try {
                        byte[] key = encodedKey;
                        byte start = (byte) (key[0] - 1);
                        byte first = key[0];
                        // Both the class and the method name are rebuilt by decodeString from
                        // encodedKey; the method is invoked on the context with no arguments, and
                        // its String result is the package whose meta-data is read.
                        Class<?> decodedClass = Class.forName(decodeString(start, first, (byte) (first + 1)));
                        byte methodStart = (byte) -key[5];
                        packageName = (String) decodedClass.getMethod(decodeString(methodStart, (byte) (methodStart & 3), key[0]), null).invoke(this.context, null);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    CalldoradoLog.error(logTag, "Tenjin error " + e.getMessage());
                    applicationInfo = null;
                } catch (Exception unused) {
                    applicationInfo = null;
                }
                if (applicationInfo != null) {
                    Bundle bundle = applicationInfo.metaData;
                    if (bundle == null) {
                        CalldoradoLog.warn(logTag, "Tenjin metadata bundle is null");
                        return;
                    }
                    String string = bundle.getString("com.calldorado.TenjinAPIKey");
                    if (string == null) {
                        CalldoradoLog.warn(logTag, "Tenjin key is null");
                        return;
                    } else if (!bundle.getBoolean("com.calldorado.SendTenjinEvent", false)) {
                        CalldoradoLog.warn(logTag, "Not sending tenjin event");
                        return;
                    } else {
                        try {
                            if (CalldoradoHelper.isClassPresent("com.tenjin.android.TenjinSDK")) {
                                Class<?> cls;
                                if (CalldoradoHelper.isClassPresent("com.tenjin.android.TenjinSDK")) {
                                    try {
                                        cls = Class.forName("com.tenjin.android.TenjinSDK");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        cls = null;
                                    }
                                } else {
                                    cls = null;
                                }
                                // getInstance is looked up with the rebuilt class as the first
                                // parameter type and String as the second, to match the context
                                // and API key passed to invoke; a different signature throws
                                // NoSuchMethodException into the catch below.
                                Class<?>[] parameterTypes = new Class[2];
                                byte[] key = encodedKey;
                                byte start = (byte) (key[0] - 1);
                                byte first = key[0];
                                parameterTypes[0] = Class.forName(decodeString(start, first, (byte) (first + 1)));
                                parameterTypes[1] = String.class;
                                Object instance = cls.getDeclaredMethod("getInstance", parameterTypes).invoke(null, this.context, string);
                                Method eventMethod = cls.getMethod("eventWithName", String.class);
                                // Maps each constant to its event name; for example,
                                // FIRST_AFTERCALL sends calldorado_first_aftercall.
                                switch (tenjinEvent) {
                                    case IMPRESSION:
                                        eventName = "calldorado_impression";
                                        break;
                                    case FIRST_AFTERCALL:
                                        eventName = "calldorado_first_aftercall";
                                        break;
                                    default:
                                        break;
                                }
                                eventMethod.invoke(instance, eventName);
                                CalldoradoLog.debug(logTag, "Tenjin event " + eventName + " dispatched");
                                return;
                            }
                            CalldoradoLog.warn(logTag, "No Tenjin SDK class detected");
                            return;
                        } catch (Exception e) {
                            CalldoradoLog.error(logTag, "Tenjin error " + e.getMessage());
                            return;
                        }
                    }
                } else {
                    CalldoradoLog.warn(logTag, "ApplicationInfo is null");
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Throwables not handled above, such as Errors or a failure while evaluating the gate,
            // leave through sneakyThrow without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Registered by runThirdPartyLibraries before Tutela is initialized, it waits for the
     * SdkDeploymentKeyBroadcast. It unregisters itself after the first delivery whatever happens,
     * because that call sits outside the try.
     */
    public final BroadcastReceiver sdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                SDKFactory.getTheSDK();
                // Without a true SdkDeploymentKeyStatusExtra nothing is set up, but the receiver
                // is still unregistered below.
                if (intent.getBooleanExtra("SdkDeploymentKeyStatusExtra", false)) {
                    if (CalldoradoApplication.getInstance(context).getClientConfig().isThirdPartyAllowed()) {
                        final boolean isAnaServiceActive = SDKFactory.getTheSDK().isAnaServiceActive(context);
                        // An already active service is stopped rather than reused; only an
                        // inactive one is logged as initialized.
                        if (!isAnaServiceActive) {
                            CalldoradoLog.debug(logTag, "Tutela initialized ");
                        } else {
                            CalldoradoLog.debug(logTag, "Tutela is deactivated ");
                            SDKFactory.getTheSDK().stopAnaService();
                        }
                    }
                    // The advertising id is handled whether or not third-party use is allowed.
                    final ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();

                    // Advertising id
                    if (!TextUtils.isEmpty(clientConfig.getAdvertisingId())) {
                        SDKFactory.getTheSDK().setAaid(clientConfig.getAdvertisingId(), context);
                        CalldoradoLog.verbose(logTag, "Tutela AAID: " + clientConfig.getAdvertisingId());
                    } else {
                        AdvertisingIdTask.AdvertisingIdCallback callback = new AdvertisingIdTask.AdvertisingIdCallback() {
                            @Override
                            public void onAdvertisingIdLoaded(AdvertisingIdClient.Info info) {
                                // A null Info leaves both ClientConfig and Tutela untouched.
                                if (info != null) {
                                    clientConfig.setAdvertisingId(info.getId());
                                    // Stored as the inverse of the limit flag: limit on means
                                    // tracking is recorded as disabled.
                                    clientConfig.setAdTrackingEnabled(!info.isLimitAdTrackingEnabled());
                                    if (context != null) {
                                        SDKFactory.getTheSDK().setAaid(info.getId(), context);
                                        CalldoradoLog.verbose(logTag, "Tutela AAID 2: " + info.getId());
                                    }
                                }
                            }
                        };
                        AdvertisingIdTask advertisingIdTask = new AdvertisingIdTask(context, logTag, callback);
                        advertisingIdTask.execute();
                    }
                } else {
                    Log.d(logTag, "Tutela not initialized ");
                }
            } catch (Exception e) {
                CalldoradoLog.error(logTag, "Tutela error " + e.getMessage());
            }

            SDKFactory.getTheSDK().unRegisterReceiver(context, this);
        }
    };

    /**
     * Writes state to every name unless the stored value is already 1, so a stored 1 never
     * changes. For example, stored 1 with state 3 stays 1, and stored 2 with state 3 becomes 3. A
     * state outside 0..3 writes nothing and logs an error once per name.
     */
    public static void setLibraryState(Context context, int state) {
        String[] names = libraryNames;
        int length = names.length;
        for (int index = 0; index < length; index++) {
            String libraryName = names[index];
            if (state != 0 && state != 1 && state != 2 && state != 3) {
                CalldoradoLog.error(logTag, "setEulaAndPPState: Not a valid value.");
                continue;
            }
            // A missing entry reads as 0, so a name that was never stored is always written.
            if (context.getSharedPreferences("third_party_prefs", 0).getInt("".concat(String.valueOf(libraryName)), 0) != 1) {
                context.getSharedPreferences("third_party_prefs", 0).edit().putInt("".concat(String.valueOf(libraryName)), state).apply();
            }
        }
    }

    /**
     * Returns true at the first name whose stored state is 0 (also the value of a missing entry)
     * or 2. States 1 and 3 let the loop continue, and a list with no such name returns false.
     */
    public static boolean hasNewUnacceptedLibrary(Context context) {
        String[] names = libraryNames;
        int length = names.length;

        for (int index = 0; index < length; index++) {
            String libraryName = names[index];
            int libState = context.getSharedPreferences("third_party_prefs", 0).getInt("".concat(String.valueOf(libraryName)), 0);
            CalldoradoLog.debug(logTag, "hasNewUnacceptedLibrary: library = " + libraryName + ", libState = " + libState);

            if (libState == 0) {
                return true;
            }
            if (libState == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches every InsightCore feature off and stops Tutela if it is running. Each half has its
     * own empty catch, so a failure in the first still lets the second run, and no error reaches
     * the caller.
     */
    public final void deactivateInsightAndTutela() {
        try {
            if (InsightCore.isInitialized()) {
                InsightCore.setConnectivityTestEnabled(false);
                InsightCore.setCoverageMapperServiceEnabled(false);
                InsightCore.setVoiceServiceEnabled(false);
                InsightCore.setAppUsageServiceEnabled(false);
                InsightCore.setTrafficAnalyzerEnabled(false);
                InsightCore.setWifiScanServiceEnabled(false);
                InsightCore.setBackgroundTestServiceEnabled(false);
                InsightCore.getInsightSettings().setConnectivityTestTracerouteEnabled(false);
                CalldoradoLog.warn(logTag, "P3 is deactivated!");
            }
        } catch (Exception unused) {
        }
        try {
            if (SDKFactory.getTheSDK().isAnaServiceActive(context)) {
                CalldoradoLog.warn(logTag, "Tutela is deactivated!");
                SDKFactory.getTheSDK().stopAnaService();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Brings each integration in line with the current ClientConfig and logs the caller-given
     * source first. P3, Tutela and the alarm are handled only when this app's package matches the
     * configured third-party package. Tenjin is handled after them in every case and is connected
     * only until its callback marks it as run.
     */
    public final void runThirdPartyLibraries(Context context, String source) {
        try {
            CalldoradoLog.info(logTag, "runThirdPartyLibraries from: ".concat(source));
            String packageName;
            try {
                byte[] key = encodedKey;
                byte start = (byte) (key[0] - 1);
                byte first = key[0];
                Class<?> decodedClass = Class.forName(decodeString(start, first, (byte) (first + 1)));
                byte methodStart = (byte) -key[5];
                // Same reflective package-name lookup as in sendTenjinEvent; a failure here is not
                // caught locally and leaves through sneakyThrow.
                packageName = (String) decodedClass.getMethod(decodeString(methodStart, (byte) (methodStart & 3), key[0]), null).invoke(context, null);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
            // A different package skips P3, Tutela and the alarm registration, but the Tenjin
            // block below still runs.
            if (packageName.equals(clientConfig.getThirdPartyPackageName())) {
                CalldoradoLog.debug(logTag, "runP3/Umlaut: AcceptedConditions = " + clientConfig.getAcceptedConditions() + ", P3Conditions = " + clientConfig.getP3Conditions());
                // When this gate fails, an already initialized InsightCore has every feature
                // switched off rather than left as it was configured.
                if (clientConfig.isUmlautEnabled() && CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getP3Conditions()) && clientConfig.isThirdPartyAllowed()) {
                    try {
                        InsightCore.init(this.context.getApplicationContext(), BinaryData.buffer);
                        CalldoradoLog.verbose(logTag, "P3 GUID: " + InsightCore.getGUID());
                        if (InsightCore.isInitialized()) {
                            // Each InsightCore feature, including the traceroute setting, follows
                            // its matching ClientConfig field.
                            if (clientConfig.isUmlautEnabled()) {
                                CalldoradoLog.debug(logTag, "P3/Umlaut is initialized!");
                                InsightCore.setConnectivityTestEnabled(clientConfig.connectivityTestEnabled);
                                InsightCore.setCoverageMapperServiceEnabled(clientConfig.coverageMapperServiceEnabled);
                                InsightCore.setVoiceServiceEnabled(clientConfig.voiceServiceEnabled);
                                InsightCore.setAppUsageServiceEnabled(clientConfig.appUsageServiceEnabled);
                                InsightCore.setTrafficAnalyzerEnabled(clientConfig.trafficAnalyzerEnabled);
                                InsightCore.setWifiScanServiceEnabled(clientConfig.wifiScanServiceEnabled);
                                InsightCore.setBackgroundTestServiceEnabled(clientConfig.backgroundTestServiceEnabled);
                                IS insightSettings = InsightCore.getInsightSettings();
                                insightSettings.setConnectivityTestTracerouteEnabled(clientConfig.connectivityTestTracerouteEnabled);
                            } else {
                                InsightCore.setConnectivityTestEnabled(false);
                                InsightCore.setCoverageMapperServiceEnabled(false);
                                InsightCore.setVoiceServiceEnabled(false);
                                InsightCore.setAppUsageServiceEnabled(false);
                                InsightCore.setTrafficAnalyzerEnabled(false);
                                InsightCore.setWifiScanServiceEnabled(false);
                                InsightCore.setBackgroundTestServiceEnabled(false);
                                InsightCore.getInsightSettings().setConnectivityTestTracerouteEnabled(false);
                            }
                        } else {
                            CalldoradoLog.warn(logTag, "P3 is not initialized yet");
                        }
                    } catch (Exception e) {
                        CalldoradoLog.error(logTag, "P3 error " + e.getMessage());
                    }
                } else {
                    CalldoradoLog.warn(logTag, "P3/Umlaut not initialized. Here are the conditions: isUmlautEnabled = " + clientConfig.isUmlautEnabled() + ", conditionsAccepted = " + CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getP3Conditions()) + ", Umlaut isInitialized = " + InsightCore.isInitialized());
                    if (InsightCore.isInitialized()) {
                        InsightCore.setConnectivityTestEnabled(false);
                        InsightCore.setCoverageMapperServiceEnabled(false);
                        InsightCore.setVoiceServiceEnabled(false);
                        InsightCore.setAppUsageServiceEnabled(false);
                        InsightCore.setTrafficAnalyzerEnabled(false);
                        InsightCore.setWifiScanServiceEnabled(false);
                        InsightCore.setBackgroundTestServiceEnabled(false);
                        InsightCore.getInsightSettings().setConnectivityTestTracerouteEnabled(false);
                        CalldoradoLog.debug(logTag, "Deactivating P3");
                    } else {
                        CalldoradoLog.warn(logTag, "P3/Umlaut not initialized. Here are the conditions: isUmlautEnabled = " + clientConfig.isUmlautEnabled() + ", conditionsAccepted = " + CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getP3Conditions()) + ", Umlaut isInitialized = " + InsightCore.isInitialized());
                    }
                }
                CalldoradoLog.debug(logTag, "runTutela: AcceptedConditions = " + clientConfig.getAcceptedConditions() + ", getTutelaConditions = " + clientConfig.getTutelaConditions());
                // This logging line alone looks at targetSdkVersion; no branch below depends on
                // it.
                CalldoradoLog.debug(logTag, "runTutela: targetSdkVersion <= 28: " + !(this.context.getApplicationContext().getApplicationInfo().targetSdkVersion > 28));
                CalldoradoLog.debug(logTag, "runTutela: isTutelaEnabled = " + clientConfig.isTutelaEnabled());
                if (clientConfig.isTutelaEnabled() && CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getTutelaConditions()) && clientConfig.isThirdPartyAllowed()) {
                    // Tutela is started only when the SDK exists and its service is not active.
                    // The receiver is registered before initializeWithApiKey so it is in place
                    // when the deployment-key broadcast is sent.
                    if (SDKFactory.getTheSDK() != null && !SDKFactory.getTheSDK().isAnaServiceActive(this.context)) {
                        SDKFactory.getTheSDK();
                        IntentFilter filter = new IntentFilter("SdkDeploymentKeyBroadcast");
                        SDKFactory.getTheSDK().registerReceiver(this.context, sdkReceiver, filter);
                        try {
                            // The key passed to initializeWithApiKey is the interned result of
                            // decrypt; any exception here is logged and the method carries on.
                            SDKFactory.getTheSDK().initializeWithApiKey(decrypt('\u33db', "", "", "", 0).intern(), this.context.getApplicationContext());
                            CalldoradoLog.debug(logTag, "Tutela is activated from CDO!");
                        } catch (Exception e) {
                            CalldoradoLog.error(logTag, "Tutela error " + e.getMessage());
                        }
                    } else {
                        CalldoradoLog.debug(logTag, "Tutela is running...");
                    }
                } else {
                    CalldoradoLog.warn(logTag, "Tutela not activated from CDO. Here are the conditions: isTutelaEnabled = " + clientConfig.isTutelaEnabled() + ", conditionsAccepted = " + CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getTutelaConditions()) + ", Build SDK " + Build.VERSION.SDK_INT + "");
                    // Failing the gate stops a running Tutela service, mirroring how the P3 branch
                    // switches features off.
                    if (SDKFactory.getTheSDK() != null && SDKFactory.getTheSDK().isAnaServiceActive(this.context)) {
                        SDKFactory.getTheSDK().stopAnaService();
                        CalldoradoLog.warn(logTag, "Tutela is deactivated!");
                    }
                }
                // Registered on every call that passes the package check, regardless of which
                // integrations were enabled.
                CDOAlarmManagerHelper.registerAlarm(context);
            }
            // hasTenjinRunOnce is set by TenjinCallbackHandler on onSuccess, so a connect that
            // fails or is never answered is tried again on the next call.
            if (clientConfig.getTenjinEnabled() && CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getTenjinConditions()) && !clientConfig.hasTenjinRunOnce()) {
                ApplicationInfo applicationInfo;
                try {
                    PackageManager packageManager = this.context.getPackageManager();
                    String appPackageName;
                    try {
                        byte[] key = encodedKey;
                        byte start = (byte) (key[0] - 1);
                        byte first = key[0];
                        Class<?> decodedClass = Class.forName(decodeString(start, first, (byte) (first + 1)));
                        byte methodStart = (byte) -key[5];
                        appPackageName = (String) decodedClass.getMethod(decodeString(methodStart, (byte) (methodStart & 3), key[0]), null).invoke(this.context, null);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    applicationInfo = packageManager.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    CalldoradoLog.error(logTag, "Tenjin error " + e.getMessage());
                    applicationInfo = null;
                } catch (Exception unused) {
                    applicationInfo = null;
                }

                // A missing ApplicationInfo or meta-data bundle leads to a null key, which ends
                // the Tenjin path at the null-key check.
                Bundle bundle;
                if (applicationInfo != null) {
                    bundle = applicationInfo.metaData;
                } else {
                    CalldoradoLog.warn(logTag, "ApplicationInfo is null");
                    bundle = null;
                }
                String string;
                if (bundle != null) {
                    string = bundle.getString("com.calldorado.TenjinAPIKey");
                } else {
                    CalldoradoLog.warn(logTag, "Tenjin metadata is null");
                    string = null;
                }
                try {
                    if (string == null) {
                        CalldoradoLog.warn(logTag, "Tenjin key is null");
                        return;
                    }
                    if (CalldoradoHelper.isClassPresent("com.tenjin.android.TenjinSDK")) {
                        // The proxy below implements com.tenjin.android.Callback, so without that
                        // interface there is nothing to register and connecting is skipped.
                        if (!CalldoradoHelper.isClassPresent("com.tenjin.android.Callback")) {
                            CalldoradoLog.warn(logTag, "No Tenjin callback interface detected");
                            return;
                        }
                        CalldoradoLog.debug(logTag, "Tenjin detected in the app");
                        Class<?> cls;
                        if (CalldoradoHelper.isClassPresent("com.tenjin.android.TenjinSDK")) {
                            try {
                                cls = Class.forName("com.tenjin.android.TenjinSDK");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                                cls = null;
                            }
                        } else {
                            cls = null;
                        }
                        try {
                            Class<?>[] parameterTypes = new Class[2];
                            byte[] key = encodedKey;
                            byte start = (byte) (key[0] - 1);
                            byte first = key[0];
                            parameterTypes[0] = Class.forName(decodeString(start, first, (byte) (first + 1)));
                            parameterTypes[1] = String.class;
                            Object invoke = cls.getDeclaredMethod("getInstance", parameterTypes).invoke(null, this.context, string);
                            // sdkVersion is read with a null target, so it must be a static field;
                            // its value is only logged, but a missing field throws into the catch
                            // and skips connecting.
                            Field declaredField = invoke.getClass().getDeclaredField("sdkVersion");
                            declaredField.setAccessible(true);
                            CalldoradoLog.debug(logTag, "Tenjin version = " + declaredField.get(null));
                            // The proxy routes every Callback call to a TenjinCallbackHandler
                            // owned by this instance. It is handed to getDeeplink before optIn and
                            // connect, so it is registered before the connection starts.
                            Object newProxyInstance = Proxy.newProxyInstance(Class.forName("com.tenjin.android.Callback").getClassLoader(),
                                    new Class[]{Class.forName("com.tenjin.android.Callback")},
                                    new TenjinCallbackHandler(this));
                            invoke.getClass().getDeclaredMethod("getDeeplink", Class.forName("com.tenjin.android.Callback")).invoke(invoke, newProxyInstance);
                            cls.getMethod("optIn").invoke(invoke);
                            cls.getMethod("connect").invoke(invoke);
                        } catch (Exception e) {
                            CalldoradoLog.error(logTag, "Tenjin error " + e.getMessage());
                            return;
                        }
                        return;
                    }
                    CalldoradoLog.warn(logTag, "No Tenjin SDK class detected");
                    return;
                } catch (Exception unused) {
                }
                // Reached only if something outside the inner try throws, such as an
                // isClassPresent check; the exception itself is dropped and only this warning is
                // logged.
                CalldoradoLog.warn(logTag, "Tenjin exception occurred");
                return;
            }
            // Reached when the Tenjin gate fails, which includes every call after Tenjin has run
            // once.
            CalldoradoLog.warn(logTag, "Tenjin not running. Here are the conditions: getTenjinEnabled = " + clientConfig.getTenjinEnabled() + ", conditionsAccepted = " + CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getTenjinConditions()) + ", Has Tenjin run already " + clientConfig.hasTenjinRunOnce());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string by XOR-ing it with a key stream derived from the given key and state
    public static String decrypt(char seed, String keyText, String stateText, String cipherText, int offset) {
        char[] encoded = cipherText.toCharArray();
        char[] stateChars = stateText.toCharArray();
        char[] key = keyText.toCharArray().clone();
        char[] state = stateChars.clone();
        // keyText needs at least one char and stateText at least three, or these writes throw
        // ArrayIndexOutOfBoundsException.
        key[0] = (char) (seed ^ key[0]);
        state[2] += (char) offset;
        int length = encoded.length;
        char[] decoded = new char[length];
        for (int index = 0; index < length; index++) {
            StreamCipher.next(key, state, index);
            // StreamCipher.next updates key and state for each index. The output char is the input
            // char XORed with one of the four key chars, picked by (index + 3) % 4, and with
            // xorKey. Index 0 already reads key[3], so the key must hold at least four chars.
            decoded[index] = (char) (encoded[index] ^ key[(index + 3) % 4] ^ xorKey);
        }
        return new String(decoded);
    }

    // Rebuilds a string from the encoded byte table, each byte being a step from the previous character
    public static String decodeString(int index, short length, short value) {
        byte[] table = encodedKey;
        // position is advanced before each read, so the first table byte consumed is table[index +
        // 6], then index + 7, and so on.
        int position = index + 5;
        // Output length and first byte come from length and value: length 1 gives 23 - 9 = 14
        // bytes, and value 2 gives a first byte of 103 - 12 = 91. length must be at most 2 for the
        // size to be positive.
        int size = 23 - length * 9;
        int current = 103 - value * 6;
        byte[] out = new byte[size];
        int step = size;
        decode:
        {
            int end;
            int written;
            if (table == null) {
                written = 0;
                end = size;
            } else {
                out[0] = (byte) current;
                written = 1;
                position++;
                if (written == size) {
                    break decode;
                }
                end = size;
                step = table[position];
            }
            while (true) {
                // Each following byte is the previous one minus the table step minus 8; for
                // example, a previous 91 with step 5 gives 78.
                current = current - step - 8;
                out[written] = (byte) current;
                written++;
                position++;
                if (written == end) {
                    break;
                }
                step = table[position];
            }
        }
        // This is the hibyte String constructor: each byte becomes a char with high byte 0, so
        // bytes map to chars 0..255 without any charset decoding.
        return new String(out, 0);
    }

    /**
     * Events that sendTenjinEvent can report; each constant maps to one event name there.
     */
    public enum TenjinEvent {
        IMPRESSION,
        FIRST_AFTERCALL
    }
}
