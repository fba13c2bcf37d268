// Stand-in for the umlaut/P3 "insight" measurement SDK (com.qualityinfo), which no registry reached
// here serves: only the members the caller-ID SDK calls. It keeps the switches it is given; nothing
// is measured or sent.
package com.qualityinfo;

import android.content.Context;

public final class InsightCore {
    private static boolean initialized;
    private static String guid;
    private static final IS settings = new IS();
    public static boolean connectivityTestEnabled;
    public static boolean coverageMapperServiceEnabled;
    public static boolean voiceServiceEnabled;
    public static boolean appUsageServiceEnabled;
    public static boolean trafficAnalyzerEnabled;
    public static boolean wifiScanServiceEnabled;
    public static boolean backgroundTestServiceEnabled;

    private InsightCore() {
    }

    public static void init(Context context, byte[] config) {
        initialized = true;
        guid = java.util.UUID.randomUUID().toString();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getGUID() {
        return guid;
    }

    public static IS getInsightSettings() {
        return settings;
    }

    public static void setConnectivityTestEnabled(boolean enabled) {
        connectivityTestEnabled = enabled;
    }

    public static void setCoverageMapperServiceEnabled(boolean enabled) {
        coverageMapperServiceEnabled = enabled;
    }

    public static void setVoiceServiceEnabled(boolean enabled) {
        voiceServiceEnabled = enabled;
    }

    public static void setAppUsageServiceEnabled(boolean enabled) {
        appUsageServiceEnabled = enabled;
    }

    public static void setTrafficAnalyzerEnabled(boolean enabled) {
        trafficAnalyzerEnabled = enabled;
    }

    public static void setWifiScanServiceEnabled(boolean enabled) {
        wifiScanServiceEnabled = enabled;
    }

    public static void setBackgroundTestServiceEnabled(boolean enabled) {
        backgroundTestServiceEnabled = enabled;
    }
}
