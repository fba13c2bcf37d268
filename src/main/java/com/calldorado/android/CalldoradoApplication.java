package com.calldorado.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calldorado.util.EmergencyNumbers;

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

    private CalldoradoApplication(Context context) {
        this.context = context;
        clientConfig = new ClientConfig(context);
        targeting = new TargetingManager(context);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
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
}
