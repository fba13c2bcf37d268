package com.calldorado.android;

import android.app.job.JobScheduler;
import android.content.Context;

import com.calldorado.data.AppResources;
import com.calldorado.data.CallerInfoStore;

import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.ad.AdResultSet;

import app.data.AdQueue;
import android.telephony.TelephonyManager;

import com.calldorado.data.ColorCustomization;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.util.EmergencyNumbers;
import com.calldorado.util.WeatherFetcher;

import app.data.PhoneStateData;

import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

/**
 * The SDK's application object: one per process, holding its configuration and the host app's
 * after-call view.
 */
public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    /** Obfuscator counters the call flow steps; guardValue starts odd (an even one trips its trap). */
    public static int guardState = 0;
    public static int guardValue = 1;

    /** The state of the current call; made on first use. */
    public PhoneStateData phoneStateData;

    private final Context context;

    private boolean searchDone;

    private final CallerData callerData = new CallerData();

    private final ClientConfig clientConfig;

    /** The host app's view shown in the after-call screen, or null for none. */
    public CalldoradoCustomView customView;

    private final TargetingManager targeting;

    private boolean defaultNetworkCallbackSet;

    private final SettingsManager settingsManager;

    private final CallObserver callObserver = new CallObserver();

    /** The in-call overlay of the current call; one per process. */
    public WICController wicController = new WICController();

    private CalldoradoApplication(Context context) {
        this.context = context;
        clientConfig = new ClientConfig(context);
        targeting = new TargetingManager(context);
        settingsManager = new SettingsManager(context);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    /** The application object made already, or null before the first getInstance. */
    public static synchronized CalldoradoApplication current() {
        return instance;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public ClientConfig getConfig() {
        return clientConfig;
    }

    public TargetingManager getTargeting() {
        return targeting;
    }

    public boolean isDefaultNetworkCallbackSet() {
        return defaultNetworkCallbackSet;
    }

    public void setDefaultNetworkCallbackSet(boolean set) {
        defaultNetworkCallbackSet = set;
    }

    /** Same as {@link #getInstance(Context)}. */
    public static CalldoradoApplication from(Context context) {
        return getInstance(context);
    }

    /**
     * The emergency numbers of the country of the current network (or, without one, the SIM),
     * by its mobile country code; null when the country is unknown or not listed.
     */
    public static String[] getEmergencyNumbers(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        String operator = telephonyManager.getNetworkOperator();
        if (operator == null || operator.length() < 3) {
            operator = telephonyManager.getSimOperator();
        }
        if (operator == null || operator.length() < 3) {
            return null;
        }
        return EmergencyNumbers.emergencyNumbers.get(operator.substring(0, 3));
    }

    public synchronized PhoneStateData getPhoneStateData() {
        if (phoneStateData == null) {
            phoneStateData = new PhoneStateData(context);
        }
        return phoneStateData;
    }

    public void setSearchDone(boolean searchDone) {
        this.searchDone = searchDone;
    }

    public CallerData getCallerData() {
        return callerData;
    }

    private ColorCustomization colorScheme;

    /** The colours of the SDK's screens; made on first use. */
    public synchronized ColorCustomization getColorScheme() {
        if (colorScheme == null) {
            colorScheme = new ColorCustomization(clientConfig);
        }
        return colorScheme;
    }

    private WeatherFetcher locationManager;

    /** The last known location (and the weather there); made, and fetched, on first use. */
    public synchronized WeatherFetcher getLocationManager() {
        if (locationManager == null) {
            locationManager = new WeatherFetcher(context, clientConfig);
        }
        return locationManager;
    }

    /** The user is in the EEA and the host app has not switched the EEA mode off. */
    public boolean isEeaUser() {
        return CalldoradoHelper.isEeaModeEnabled(context) && CalldoradoHelper.isUserInEea(context);
    }

    /** Stops the SDK's job service, which holds the receivers of the call flow. */
    public static void shutdown(Context context) {
        CalldoradoLog.debug("CalldoradoApplication", "shutdown");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(666);
        }
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public CallObserver getCallObserver() {
        return callObserver;
    }

    public WICController getWicController() {
        return wicController;
    }

    private final PriorityController priorityController = new PriorityController();

    /** Reacts to changes of the screen priority list. */
    public PriorityController getController() {
        return priorityController;
    }

    // Ads: zones and profiles, the queue of loaded ads, and targeting.

    public AdContainer adContainer;
    private final AdQueue adQueue = new AdQueue();
    private boolean adLoading;
    private final CallerNumberData callerNumberData = new CallerNumberData();

    public synchronized AdContainer getAdContainer() {
        if (adContainer == null) {
            adContainer = new AdContainer(context);
        }
        return adContainer;
    }

    public AdQueue getAdQueue() {
        return adQueue;
    }

    /** True while a waterfall runs. */
    public boolean isAdLoading() {
        return adLoading;
    }

    public void setAdLoading(boolean adLoading) {
        this.adLoading = adLoading;
    }

    /** The ad shown on the after-call screen, restored when that screen is recreated. */
    public AdResultSet adResultSet;

    public CallerNumberData getCallerNumberData() {
        return callerNumberData;
    }

    /** Whether the host app uses the alternate opt-in (set by the server config). */
    public boolean usesAlternateOptIn() {
        return clientConfig.preferences.getBoolean("usesAlternateOptIn", false);
    }

    /** Makes the parts the SDK's views read (the call state, the colours) ready. */
    public void initialize() {
        getPhoneStateData();
        getColorScheme();
    }

    /** The SDK version shown on the debug screens. */
    public static final String VERSION = "6.0.24.2885";

    /** Host of the caller-ID server; the debug screen switches it to staging and back. */
    public static String serverUrl = "https://traffic.service.example";

    public static String getVersion() {
        return VERSION;
    }

    // ---- server communication and stats ----

    public static String getBuildVersion() {
        return getVersion();
    }

    /** The SDK build name sent as "bnid". */
    public static String getBundleId() {
        return "apk-" + getVersion();
    }

    public String getAdvertisingId(Context context) {
        return getClientConfig().getAdvertisingId();
    }

    private app.data.ScreenPrioManager screenPrioManager;

    public synchronized app.data.ScreenPrioManager getScreenPrioManager() {
        if (screenPrioManager == null) {
            screenPrioManager = new app.data.ScreenPrioManager(context);
        }
        return screenPrioManager;
    }

    /** Numbers marked from the after-call screen; made on first use. */
    public CallerInfoStore callerInfoStore;

    public synchronized CallerInfoStore getCallerInfoStore() {
        if (callerInfoStore == null) {
            callerInfoStore = new CallerInfoStore(context, clientConfig);
        }
        return callerInfoStore;
    }

    /** The host app's drawables named in the config; made on first use. */
    public AppResources appResources;

    public synchronized AppResources getAppResources() {
        if (appResources == null) {
            appResources = new AppResources(clientConfig);
        }
        return appResources;
    }

    // ---- the request bundle (SyncHelper.createBundle) ----

    public static final String TAG = "CalldoradoApplication";
    /** Obfuscator counters of SyncHelper's device steps. */
    public static int branchState = 0;
    public static int branchCounter = 0;
    /** The network operator (MCC+MNC), read once per process. */
    public static String networkOperator;

    public final com.calldorado.util.SimInfoProvider simInfoProvider = new com.calldorado.util.SimInfoProvider();

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** The SDK build name sent as "bnid". */
    public static String getBuildName() {
        return getBundleId();
    }

    public static String getSdkVersion() {
        return getVersion();
    }

    /** The mobile country code of the network (or, without one, the SIM); null when unknown. */
    public static String getMcc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        if (operator == null || operator.length() < 3) {
            operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        }
        return operator == null || operator.length() < 3 ? null : operator.substring(0, 3);
    }

    /** Drops this process's SDK objects and makes them anew (after an update of the app). */
    public static synchronized CalldoradoApplication rebuild(Context context) {
        instance = null;
        return getInstance(context);
    }

    /** The measurement SDKs the server switches on; made on first use. */
    private com.calldorado.util.ThirdPartyLibraries thirdPartyLibraries;

    public synchronized com.calldorado.util.ThirdPartyLibraries getThirdPartyLibraries() {
        if (thirdPartyLibraries == null) {
            thirdPartyLibraries = new com.calldorado.util.ThirdPartyLibraries(context, clientConfig);
        }
        return thirdPartyLibraries;
    }
}
