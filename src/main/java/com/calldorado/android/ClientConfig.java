package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;
import com.calldorado.data.Sku;
import android.preference.PreferenceManager;

import com.calldorado.data.NoShowList;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The SDK's stored configuration, kept in its own SharedPreferences file.
 */
public class ClientConfig {

    public static final String PREFS_NAME = "calldorado.conf";

    /** Guards reads and writes that must see one state of the stored values. */
    public final Object lock = new Object();
    public final Context context;
    public final SharedPreferences preferences;

    /** Obfuscator counters the call flow steps; guardValue starts odd (an even one trips its trap). */
    public static int guardState = 0;
    public static int guardValue = 1;

    /** The numbers with no after-call screen, read lazily from the "noShowList" preference. */
    public NoShowList noShowList;
    public final Object noShowListLock = new Object();
    /** True until the first phone call has been seen (stored as "firstTimeCall"). */
    public boolean firstTimeCall;
    /** Set when a call was blocked, so that call gets no after-call screen. */
    public boolean numberBlocked;
    public long lastCallCommitted;

    private Search search;

    public ClientConfig(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        firstTimeCall = preferences.getBoolean("firstTimeCall", true);
        numberBlocked = preferences.getBoolean("numberBlocked", false);
        lastCallCommitted = preferences.getLong("lastCallCommited", 0L);
        optInAccepted = preferences.getBoolean("cfgIsOptInAccepted", false);
        eeaTermsAccepted = preferences.getBoolean("isEEATermsAccepted", false);
        systemAlertEnabled = preferences.getBoolean("systemAlertEnabled", true);
        overlayEnabled = preferences.getBoolean("overlayEnabled", true);
        firebaseEventsEnabled = preferences.getBoolean("firebaseEventsEnabled", false);
        referrerTimestamp = preferences.getLong("apiReferrerTimestamp", 0L);
        retryOnWifi = preferences.getBoolean("retryOnWifi", false);
        tenjinRunOnce = preferences.getBoolean("hasTenjinRunOnce", false);
        tenjinCampaignId = preferences.getString("tenjinCampaignId", null);
        advertisingOn = preferences.getBoolean("advertisingON", false);
        isCallLogShownSent = preferences.getBoolean("isCallLogShownSent", false);
        waterfallStatus = preferences.getString("waterfallStatus", "");
        waterfallStartTime = preferences.getLong("waterfallStartTime", 0L);
        waterfallEndTime = preferences.getLong("waterfallEndTime", 0L);
        lastAdLoaded = preferences.getString("lastAdLoaded", "");
        totalAdsLoaded = preferences.getInt("totalAdsLoaded", 0);
        aftercallCreatedAt = preferences.getLong("aftercallCreatedAt", 0L);
        ownedItems = preferences.getString("ownedItems", "");
        activeSubs = preferences.getString("activeSubs", "");
        skuFromApp = preferences.getString("skuFromApp", "");
        infoCardDisplay = preferences.getInt("infoCardDisplay", 0);
        debugHaltStats = preferences.getBoolean("debugHaltStats", false);
        statsNotifications = preferences.getBoolean("statsNotifications", false);
        bypassStatTime = preferences.getBoolean("bypassStatTime", false);
        statSendingInterval = preferences.getInt("statSendingInterval", 0);
        debugAdTimeout = preferences.getLong("debugAdTimeout", 0L);
    }

    /** The SDK works for intents handled after this date. Never set: active from the start. */
    public Date getActivationDate() {
        return new Date(preferences.getLong("activationTime", 0L));
    }

    public void setActivationTime(long time) {
        preferences.edit().putLong("activationTime", time).apply();
    }

    public void setWicPosition(int wicPosition) {
        preferences.edit().putInt("wicPosition", wicPosition).apply();
    }

    /** Stores a String, Boolean, Integer, Long or Float value under key. */
    public void savePreference(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /** The search of the current call, or null when none is stored yet. */
    public Search getSearch() {
        synchronized (lock) {
            return search;
        }
    }

    public void setSearch(Search search, String from) {
        CalldoradoLog.debug("ClientConfig", "setSearch from " + from + ": " + search);
        synchronized (lock) {
            this.search = search;
        }
    }

    /** A call at least this long (ms) counts as completed. */
    public long getCompletedCallTimeConstantMs() {
        return preferences.getLong("completedCallTimeConstantMs", 5000L);
    }

    /** -1 holds the after-call screen while the user sends an SMS. */
    public int getWaitForSms() {
        return preferences.getInt("waitForSms", 0);
    }

    public boolean isInitialized() {
        return preferences.getBoolean("isInitialized", false);
    }

    public void setInitialized(boolean initialized) {
        savePreference("isInitialized", initialized);
    }

    public boolean isBlockingActivated() {
        return preferences.getBoolean("blockingActivated", false);
    }

    /** 2 checks every number against the block list, 1 only while blocking is activated, 0 none. */
    public int getServerBlockControl() {
        return preferences.getInt("serverBlockControl", 0);
    }

    public void setNumberBlocked(boolean numberBlocked) {
        this.numberBlocked = numberBlocked;
        savePreference("numberBlocked", numberBlocked);
    }

    /** The client id the server gave this install; null before the first handshake. */
    public String getClid() {
        return preferences.getString("clid", null);
    }

    public boolean isHandshakeDone() {
        return preferences.getBoolean("handshakeDone", false);
    }

    /** The server's log categories (comma separated), or null when none are set. */
    public String getLogCategories() {
        return preferences.getString("logCategories", null);
    }

    /** Calls shorter than this (seconds) are not stored as events. */
    public int getMinEventCallSeconds() {
        return preferences.getInt("minEventCallSeconds", 0);
    }

    public boolean isDemoMode() {
        return preferences.getBoolean("demoMode", false);
    }

    public boolean isPostCallSearch() {
        return preferences.getBoolean("postCallSearch", false);
    }

    public boolean isContactLookupEnabled() {
        return preferences.getBoolean("contactLookupEnabled", true);
    }

    public void setCallCounter(int callCounter) {
        savePreference("callCounter", callCounter);
    }

    public void setAftercallShown(boolean aftercallShown) {
        savePreference("aftercallShown", aftercallShown);
    }

    public static final String TAG = "ClientConfig";

    /** Obfuscator counters of the network callback; an even flowCounter + 39 trips its trap. */
    public static int flowCounter = 0;
    public static int flowState = 0;

    /** The user accepted the SDK's terms (stored as "cfgIsOptInAccepted"). */
    public boolean optInAccepted;
    /** The user in the EEA accepted its terms (stored as "isEEATermsAccepted"). */
    public boolean eeaTermsAccepted;
    /** The server wants the overlay (system alert) permission asked for. */
    public boolean systemAlertEnabled;
    /** The server allows the in-call overlay. */
    public boolean overlayEnabled;
    /** The host app gets the SDK's events as firebase events. */
    public boolean firebaseEventsEnabled;
    /** When the install referrer was first asked for. */
    public long referrerTimestamp;
    /** Retry the handshake once Wi-Fi is back. */
    public boolean retryOnWifi;
    public boolean tenjinRunOnce;
    public String tenjinCampaignId;
    /** Stored inverted from the advertising info: true means limit ad tracking is off. */
    public boolean advertisingOn;

    private Setting setting;

    public boolean isOptInAccepted() {
        return optInAccepted;
    }

    public void saveLong(String key, long value) {
        savePreference(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        savePreference(key, value);
    }

    public void putSetting(String key, Object value) {
        savePreference(key, value);
    }

    /** The Play install referrer, or null before it was fetched. */
    public String getReferral() {
        return preferences.getString("referral", null);
    }

    public void setReferral(String referral) {
        savePreference("referral", referral);
    }

    public boolean getReferrerSent() {
        return preferences.getBoolean("referrerSent", false);
    }

    public String getAdvertisingId() {
        return preferences.getString("advertisingId", null);
    }

    public void setAdvertisingId(String advertisingId) {
        savePreference("advertisingId", advertisingId);
    }

    public void setAdvertisingOn(boolean advertisingOn) {
        this.advertisingOn = advertisingOn;
        savePreference("advertisingON", advertisingOn);
    }

    /** The user's caller-ID screens; all on until set. */
    public Setting getSetting() {
        synchronized (lock) {
            if (setting == null) {
                JSONObject json;
                try {
                    json = new JSONObject(preferences.getString("clientSetting", "{}"));
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                setting = new Setting(json.optBoolean("wic", true), json.optBoolean("wic_in_contacts", true),
                        json.optBoolean("redial", true), json.optBoolean("redial_in_contacts", true),
                        json.optBoolean("missed_call", true), json.optBoolean("missed_call_in_contacts", true),
                        json.optBoolean("completed_call", true), json.optBoolean("completed_call_in_contacts", true),
                        json.optBoolean("unknown_caller", true), json.optBoolean("location_enabled", true),
                        json.optBoolean("tutorials_enabled", true), json.optBoolean("notifications_enabled", true));
            }
            return setting;
        }
    }

    public void setSetting(Setting setting, String from) {
        CalldoradoLog.debug(TAG, "setSetting from " + from + ": " + setting);
        synchronized (lock) {
            this.setting = setting;
            preferences.edit().putString("clientSetting", Setting.toJson(setting).toString()).commit();
        }
    }

    /** Bumped on every change of the user's setting; the server sync compares it. */
    public int getSettingsChangeCount() {
        return preferences.getInt("settingsRevision", 0);
    }

    public void setSettingsChangeCount(int count) {
        savePreference("settingsRevision", count);
    }

    public int getSettingsRevision() {
        return getSettingsChangeCount();
    }

    public void setSettingsRevision(int revision) {
        setSettingsChangeCount(revision);
    }

    public Setting getSettings() {
        return getSetting();
    }

    public void setSettings(Setting setting, String from) {
        setSetting(setting, from);
    }

    /** The language the server set, or null for the device's. */
    public String getLanguage() {
        return preferences.getString("language", null);
    }

    public void setEeaConsent(String consent) {
        savePreference("eeaConsent", consent);
    }

    public void setDeclineReason(String reason) {
        savePreference("declineReason", reason);
    }

    /** The opt-in trigger settings ("triggers=...;days=...;hours=..."). */
    public String getOptinSettings() {
        return preferences.getString("optinSettings", "");
    }

    public void setRetryOnWifi(boolean retryOnWifi) {
        this.retryOnWifi = retryOnWifi;
        savePreference("retryOnWifi", retryOnWifi);
    }

    public void setToggleChecked(boolean checked) {
        savePreference("toggleChecked", checked);
    }

    // Ads: the waterfall (AdLoadingJobService) and interstitials.

    /** Obfuscator counters of the interstitial request; sequenceSeed starts odd (an even one trips its trap). */
    public static int sequenceSeed = 1;
    public static int sequenceState = 0;

    public int totalInterstitialControllerRequestCounter;

    public int getTotalInterstitialControllerRequestCounter() {
        return preferences.getInt("totalInterstitialControllerRequestCounter", 0);
    }

    public void putInt(String key, int value) {
        savePreference(key, value);
    }

    /** False for premium users: no ads are loaded or shown. */
    public boolean isAdsEnabled() {
        return !preferences.getBoolean("premium", false);
    }

    /** 4 reloads ads on a timer after each waterfall. */
    public int getAdLoadingMode() {
        return preferences.getInt("adLoadingMode", 0);
    }

    public boolean isDebugEnabled() {
        return preferences.getBoolean("debugEnabled", false);
    }

    public void setWaterfallStartTime(long time) {
        this.waterfallStartTime = time;
        savePreference("waterfallStartTime", time);
    }

    public void setWaterfallEndTime(long time) {
        this.waterfallEndTime = time;
        savePreference("waterfallEndTime", time);
    }

    public void setWaterfallRunning(boolean running) {
        savePreference("waterfallRunning", running);
    }

    public void setWaterfallStatus(String status) {
        this.waterfallStatus = status;
        savePreference("waterfallStatus", status);
    }

    public boolean isAlternateOptInAccepted() {
        return preferences.getBoolean("alternateOptInAccepted", false);
    }

    /** The ad queue's size setting: 0 keeps one ad, 1 two, anything else 99. */
    public int getAdBufferSize() {
        return preferences.getInt("adBufferSize", 1);
    }

    /** 0 stops a stopped waterfall job from being scheduled again. */
    public int getAdReloadSetting() {
        return preferences.getInt("adReloadSetting", 1);
    }

    // The in-call overlay (WIC).

    /** Delays (ms) before the activity WIC starts: on a locked or sleeping phone, and otherwise. */
    public int lockedActivityDelay = 500;
    public int initialActivityDelay = 1000;
    /** How many times the type A layout counts its showing (see getLayoutCounter). */
    public int maxLayoutCounter = 3;

    /** True while the WIC records the call. */
    public void setRecording(boolean recording) {
        savePreference("isRecording", recording);
    }

    /** The WIC layout type the server picked: "a" for WICLayoutA, anything else the full-width WICLayout. */
    public String getWicType() {
        return preferences.getString("wicType", "a");
    }

    /** Seconds before the WIC hides itself; 0 leaves it to the host app's XML setting. */
    public int getWicTimeoutSeconds() {
        return preferences.getInt("wicTimeoutSeconds", 0);
    }

    /** The server lets the activity WIC show over the lock screen without the initial delay. */
    public boolean canShowActivityInstantly() {
        return preferences.getBoolean("showActivityInstantly", false);
    }

    /** -1 while the WIC's quick-SMS window is open, 0 otherwise (read as getWaitForSms). */
    public void setWait(int wait) {
        savePreference("waitForSms", wait);
    }

    /** A layout value of the WIC sent by the server; -1 when none. */
    public int getConfigValue() {
        return preferences.getInt("wicConfigValue", -1);
    }

    public int getLayoutCounter() {
        return preferences.getInt("wicLayoutCounter", 0);
    }

    public void setLayoutCounter(int counter) {
        savePreference("wicLayoutCounter", counter);
    }

    /** The WIC opens in its minimized form. */
    public boolean isWicMinimized() {
        return preferences.getBoolean("wicMinimized", false);
    }

    /** The WIC hides the number line when the caller's number is unknown. */
    public boolean isNoNumberEnabled() {
        return preferences.getBoolean("noNumberEnabled", true);
    }

    /** No WIC position has been stored yet (see setWicPosition). */
    public boolean isFirstTimeWic() {
        return !preferences.contains("wicPosition");
    }

    /** The WIC window's stored y position. */
    public int getWicPosition() {
        return preferences.getInt("wicPosition", 0);
    }

    // Weather on the after-call screen (WeatherFetcher).

    /** "C" or "F", as the server set it. */
    public String temperatureUnit = "C";

    public String getCity() {
        return preferences.getString("city", "");
    }

    public void setCity(String city) {
        savePreference("city", city);
    }

    public String getWeatherText() {
        return preferences.getString("weatherText", "");
    }

    public void setWeatherText(String weatherText) {
        savePreference("weatherText", weatherText);
    }

    public long getWeatherTimestamp() {
        return preferences.getLong("weatherTimestamp", 0L);
    }

    public void setWeatherTimestamp(long weatherTimestamp) {
        savePreference("weatherTimestamp", weatherTimestamp);
    }

    /** How long (ms) a fetched weather text stays fresh. */
    public long getWeatherRefreshInterval() {
        return preferences.getLong("weatherRefreshInterval", 3600000L);
    }

    // Debug screens (debugDialogItems): waterfall state, counters and switches they show and set.

    public String waterfallStatus;
    public long waterfallStartTime;
    public long waterfallEndTime;
    public String lastAdLoaded;
    public int totalAdsLoaded;
    public long aftercallCreatedAt;
    public String ownedItems;
    public String activeSubs;
    public String skuFromApp;
    public int infoCardDisplay;
    public boolean debugHaltStats;
    public boolean statsNotifications;
    public boolean bypassStatTime;
    public int statSendingInterval;
    public long debugAdTimeout;

    /** Obfuscator counters of the debug screens; both start even (an odd stepCounter + 9 trips its trap). */
    public static int stepCounter = 0;
    public static int stateCounter = 0;
    /** Obfuscator counters of the debug ad timeout input; timeoutSeed starts odd (an even one trips its trap). */
    public static int timeoutSeed = 1;
    public static int timeoutState = 0;

    public boolean isWaterfallRunning() {
        return preferences.getBoolean("waterfallRunning", false);
    }

    public void saveString(String key, String value) {
        savePreference(key, value);
    }

    public void saveInt(String key, int value) {
        savePreference(key, value);
    }

    public int getTotalAdsLoaded() {
        return totalAdsLoaded;
    }

    /** The last after-call screen showed an ad. */
    public boolean isAftercallAdLoaded() {
        return preferences.getBoolean("aftercallAdLoaded", false);
    }

    public void setCustomWaterfallEnabled(boolean enabled) {
        savePreference("customWaterfallEnabled", enabled);
    }

    public int getTotalAftercallCounter() {
        return preferences.getInt("totalAftercallCounter", 0);
    }

    public int getAftercallsLoadedWithAd() {
        return preferences.getInt("aftercallsLoadedWithAd", 0);
    }

    public int getTotalInterstitialDFPRequestCounter() {
        return preferences.getInt("totalInterstitialDFPRequestCounter", 0);
    }

    public int getTotalInterstitialFailed() {
        return preferences.getInt("totalInterstitialFailed", 0);
    }

    public int getTotalInterstitialSuccess() {
        return preferences.getInt("totalInterstitialSuccess", 0);
    }

    public int getTotalLoadscreenStarted() {
        return preferences.getInt("totalLoadscreenStarted", 0);
    }

    public int getTotalTimeouts() {
        return preferences.getInt("totalTimeouts", 0);
    }

    public int getTotalInterstitialsShown() {
        return preferences.getInt("totalInterstitialsShown", 0);
    }

    public void setAdLoadingMode(int mode) {
        savePreference("adLoadingMode", mode);
    }

    /** Delay (ms) before an ad request; 0 for none. */
    public long getAdRequestDelay() {
        return preferences.getLong("adRequestDelay", 0L);
    }

    public void setAdRequestDelay(long delay) {
        savePreference("adRequestDelay", delay);
    }

    public long getDebugAdTimeout() {
        return debugAdTimeout;
    }

    public void setDebugAdTimeout(long timeout) {
        debugAdTimeout = timeout;
        savePreference("debugAdTimeout", timeout);
    }

    /** The subscription the server reported, or null. */
    public Sku getSubscription() {
        String id = preferences.getString("subscriptionId", null);
        return id == null ? null : new Sku(id);
    }

    public void setSubscription(Sku sku) {
        savePreference("subscriptionId", sku == null ? null : sku.id);
    }

    public int getLoadType() {
        return preferences.getInt("loadType", 0);
    }

    /** What the caller info card shows: 0 ran, 1 calls/t, 2 callT/t, 3 totalT. */
    public int getInfoCardDisplay() {
        return infoCardDisplay;
    }

    /** The third-party conditions the user accepted, comma separated. */
    public String getAcceptedConditions() {
        return preferences.getString("acceptedConditions", "");
    }

    /** Same as getTutelaConditions (kept for the callers using this name). */
    public String getTutelaConditionKey() {
        return getTutelaConditions();
    }

    public String getTenjinConditionKey() {
        return getTenjinConditions();
    }

    public String getP3ConditionKey() {
        return getP3Conditions();
    }

    public boolean getTutelaRemoteSwitch() {
        return preferences.getBoolean("tutelaRemoteSwitch", false);
    }

    public boolean getTenjinRemoteSwitch() {
        return preferences.getBoolean("tenjinRemoteSwitch", false);
    }

    public boolean getP3RemoteSwitch() {
        return preferences.getBoolean("p3RemoteSwitch", false);
    }

    /** The value the install protection check compares with. */
    public String getInstallProtectionValue() {
        return preferences.getString("installProtectionValue", "");
    }

    public boolean isDebugConfig() {
        return preferences.getBoolean("debugConfig", false);
    }

    public void setDebugConfig(boolean debugConfig) {
        savePreference("debugConfig", debugConfig);
    }

    public boolean isSupportEmailEnabled() {
        return preferences.getBoolean("supportEmailEnabled", false);
    }

    public boolean isStagingMode() {
        return preferences.getBoolean("stagingMode", false);
    }

    public void setStagingMode(boolean staging) {
        savePreference("stagingMode", staging);
    }

    public void setStatsUrl(String statsUrl) {
        savePreference("statsUrl", statsUrl);
    }

    public void setConfigUpdated(boolean updated) {
        savePreference("configUpdated", updated);
    }

    public void setDemoMode(boolean demoMode) {
        savePreference("demoMode", demoMode);
    }

    public void setDemoModeValue(int value) {
        savePreference("demoModeValue", value);
    }

    public boolean isDelayedResponseMode() {
        return preferences.getBoolean("delayedResponseMode", false);
    }

    public void setDelayedResponseMode(boolean delayed) {
        savePreference("delayedResponseMode", delayed);
    }

    public int getFanLayout() {
        return preferences.getInt("fanLayout", 0);
    }

    public void setFanLayout(int level) {
        savePreference("fanLayout", level);
    }

    public int getFanZone() {
        return preferences.getInt("fanZone", 0);
    }

    public void setFanZone(int zone) {
        savePreference("fanZone", zone);
    }

    /** Most stat rows sent in one batch. */
    public int getRowLimit() {
        return preferences.getInt("rowLimit", 100);
    }

    public boolean isDispatchEvery15Min() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispatchEvery15Min", false);
    }

    public boolean isHaltStats() {
        return debugHaltStats;
    }

    public boolean isStatsNotifications() {
        return statsNotifications;
    }

    /** Taps on the after-call ad overlay (counted from 0) at which it is removed. */
    public int getAdOverlayMaxClicks() {
        return preferences.getInt("adOverlayMaxClicks", 1);
    }

    // ---- server communication and stats ----

    /** Obfuscator counter of the stats flow (StatsReceiver.sendActiveUserStats). */
    public static int flowIndex = 0;
    public long latestDauReportedTimestamp;
    public long latestMauReportedTimestamp;

    /** False when the server switched stats off ("stats-enable" 0). */
    public boolean isStatsEnabled() {
        return getStatsEnable();
    }

    /** Where stats batches are posted (the server's "stats-dns"). */
    public String getStatsUrl() {
        return preferences.getString("statsUrl", getStatsDns());
    }

    public String getApid() {
        return preferences.getString("apid", null);
    }

    public void putLong(String key, long value) {
        savePreference(key, value);
    }

    public void setLatestMauReportedTimestamp(long timestamp) {
        latestMauReportedTimestamp = timestamp;
        putLong("latestMauReportedTimestamp", timestamp);
    }

    /** The server's logging filter (enabled stats, comma separated), or null. */
    public String getLoggingFilterConfig() {
        return preferences.getString("loggingFilter", null);
    }

    /** The server's address (its hosts the requests go to in turn), stored as its JSON "server-address". */
    public com.calldorado.data.ServerAddress getServerAddress() {
        String json = preferences.getString("serverAddress", null);
        try {
            if (json != null) {
                return com.calldorado.data.ServerAddress.fromJson(new org.json.JSONObject(json));
            }
        } catch (org.json.JSONException e) {
            CalldoradoLog.warn(TAG, "stored server address unreadable: " + e.getMessage());
        }
        // None stored yet: the SDK's own host.
        com.calldorado.data.ServerAddress serverAddress = new com.calldorado.data.ServerAddress();
        serverAddress.hosts.add(CalldoradoApplication.serverUrl);
        return serverAddress;
    }

    public String getCdoId() {
        return preferences.getString("cdoId", null);
    }

    /** Id of the settings the server holds for this client. */
    public int getSSTID() {
        return preferences.getInt("sstid", 0);
    }

    /** Id of the settings this client holds. */
    public int getCSTID() {
        return preferences.getInt("cstid", 0);
    }

    /** Id of the changelist the server holds for this client. */
    public int getSCLID() {
        return preferences.getInt("sclid", 0);
    }

    public int getSyncedSettingsRevision() {
        return preferences.getInt("syncedSettingsRevision", 0);
    }

    /** The server's settings (wic, redial, missed_call ...), in their own preferences file. */
    public SharedPreferences getServerPrefs() {
        return context.getSharedPreferences("calldorado.serverSettings", Context.MODE_PRIVATE);
    }

    public final Object serverSettingLock = new Object();
    /** The server's settings read from getServerPrefs(); null until read. */
    public Setting serverSetting;

    /** An id of this install, made once; sent as the client id until the server gave one. */
    public String getGuid() {
        String guid = preferences.getString("guid", null);
        if (guid == null) {
            guid = java.util.UUID.randomUUID().toString();
            savePreference("guid", guid);
        }
        return guid;
    }

    // After-call screen settings and counters.

    /** Obfuscator counter read with flowState (an odd step keeps the screens' flows going). */
    public static int flowSeed = 0;

    public static int flowRemainder = 0;

    /** The search of the number looked up from the in-call overlay's search bar; read lazily from "searchFromWic". */
    public Search searchFromWic;

    public void setWicSearch(Search search, String from) {
        CalldoradoLog.debug(TAG, "setWicSearch from " + from);
        synchronized (lock) {
            searchFromWic = search;
            savePreference("searchFromWic", search == null ? "" : Search.toJson(search).toString());
        }
    }

    /** 0 asks before leaving the after-call screen, 1 never asks (server setting "exitDialogState"). */
    public long exitDialogState = 0L;

    public int aftercallsLoadedWithAd;

    public int totalLoadscreenStarted;

    public int totalAftercallCounter;

    public int totalTimeouts;

    /** How often the after-call screen retries showing a loading interstitial. */
    public int interstitialRetries = 5;

    public String callerIdCreatedTime;

    /** The server lets the after-call badge be shown. */
    public boolean badgeEnabled;
    public int badgePositionX;
    public int badgePositionY;

    public int getAdOverlayLimit() {
        return preferences.getInt("adOverlayLimit", 0);
    }

    public boolean isAdOverlayEnabled() {
        return preferences.getBoolean("adOverlayEnabled", false);
    }

    /** The after-call ad overlay rules (JSON), empty for none. */
    public String getAdOverlayConfig() {
        return preferences.getString("adOverlayConfig", "");
    }

    /** The host app's logo resource for the after-call screen, -1 for none. */
    public int getAppLogo() {
        return preferences.getInt("appLogo", -1);
    }

    /** The brand logo resource for the after-call header, -1 for none. */
    public int getBrandLogo() {
        return preferences.getInt("brandLogo", -1);
    }

    public boolean isBackBlockEnabled() {
        return preferences.getBoolean("backBlockEnabled", false);
    }

    public int getBackBlockRange() {
        return preferences.getInt("backBlockRange", 0);
    }

    public long getBackBlockTime() {
        return preferences.getLong("backBlockTime", 0L);
    }

    public boolean isKeyBlockEnabled() {
        return preferences.getBoolean("keyBlockEnabled", false);
    }

    public int getBlockRange() {
        return preferences.getInt("blockRange", 0);
    }

    public long getBlockTime() {
        return preferences.getLong("blockTime", 0L);
    }

    public boolean isKeyLockListenerEnabled() {
        return preferences.getBoolean("keyLockListenerEnabled", false);
    }

    /** When the SDK was first set up (ms), stored on first use. */
    public long getInstallDate() {
        long date = preferences.getLong("installDate", 0L);
        if (date == 0L) {
            date = System.currentTimeMillis();
            savePreference("installDate", date);
        }
        return date;
    }

    /** The after-call reminder rule, e.g. "delay=30;types=missed,redial,last"; empty for none. */
    public String getNotificationConfig() {
        return preferences.getString("notificationConfig", "");
    }

    public boolean isInstantNotification() {
        return preferences.getBoolean("instantNotification", false);
    }

    public int getPermissionAcceptCount() {
        return preferences.getInt("permissionAcceptCount", 0);
    }

    /** The number of the current call as stored by the call flow. */
    public String getPhoneNumber() {
        return preferences.getString("phoneNumber", "");
    }

    public boolean isBlocked() {
        return numberBlocked;
    }

    public boolean isConversionTrackingEnabled() {
        return preferences.getBoolean("conversionTrackingEnabled", false);
    }

    public boolean isDebugMode() {
        return isDebugEnabled();
    }

    public boolean isManualSearchEnabled() {
        return preferences.getBoolean("manualSearchEnabled", true);
    }

    /** The server restricted this install (no ads, no searches). */
    public boolean isRestricted() {
        return preferences.getBoolean("restricted", false);
    }

    public boolean isSearchBarEnabled() {
        return preferences.getBoolean("searchBarEnabled", false);
    }

    public void setSearchBarShown(boolean shown) {
        savePreference("searchBarShown", shown);
    }

    public void setAdRendered(boolean rendered) {
        savePreference("adRendered", rendered);
    }

    /** An after-call screen was asked for and has not opened yet. */
    public void setAftercallPending(boolean pending) {
        savePreference("aftercallPending", pending);
    }

    public boolean useDefaultReEngagementText() {
        return preferences.getBoolean("useDefaultReEngagementText", false);
    }

    /** The host app has a last call recording to open. */
    public boolean hasLastRecord() {
        return preferences.getBoolean("hasLastRecord", false);
    }

    /** When the news card was last fetched (ms). */
    public long getTimeStamp() {
        return preferences.getLong("newsTimeStamp", 0L);
    }

    public void setTimeStamp(long timeStamp) {
        savePreference("newsTimeStamp", timeStamp);
    }

    public int newsIndex;

    public void setNewsIndex(int index) {
        newsIndex = index;
        savePreference("newsIndex", index);
    }

    /** The text last typed into the quick SMS dialog. */
    public String getQuickSmsText() {
        return preferences.getString("quickSmsText", "");
    }

    /** The header shadow uses the gradient's first colour only. */
    public boolean useFirstGradientColor() {
        return preferences.getBoolean("useFirstGradientColor", false);
    }

    /** The avatar border uses its default colour instead of the configured gradient. */
    public boolean useDefaultBorderColor() {
        return preferences.getBoolean("useDefaultBorderColor", true);
    }

    // Re-opt-in notifications and the after-call notification slots (ActivationScheduler).

    /** The server lets the SDK remind the user of the opt-in by notification. */
    public boolean isReoptinEnabled() {
        return preferences.getBoolean("reoptinEnabled", false);
    }

    /** What started the SDK this time: "install", "update" or "settings". */
    public String getReoptinTrigger() {
        return preferences.getString("reoptinTrigger", "install");
    }

    /** Re-opt-in schedule while not accepted: "triggers=install,update;days=1,3;hours=10,18". */
    public String getReoptinConfig() {
        return preferences.getString("reoptinConfig", "");
    }

    /** Re-opt-in schedule after acceptance, same form as getReoptinConfig. */
    public String getAcceptedReoptinConfig() {
        return preferences.getString("acceptedReoptinConfig", "");
    }

    /** The shown re-opt-in notifications, comma separated. */
    public String getReoptinNotificationList() {
        return preferences.getString("reoptinNotificationList", "");
    }

    /** The after-call notification slots, comma separated "name:timestamp" ("none:0" is free). */
    public String getAftercallNotificationList() {
        return preferences.getString("aftercallNotificationList", "");
    }

    public void setAftercallNotificationList(String list) {
        savePreference("aftercallNotificationList", list);
    }

    /** The server's options for those slots, ";" separated "key=value" ("limit=3"). */
    public String getAftercallNotificationOptions() {
        return preferences.getString("aftercallNotificationOptions", "");
    }

    // The opt-in page (DynamicOptIn).

    public long createdTime;
    public long webLoadedTime;
    /** The "first_calllog_shown" stat went out. */
    public boolean isCallLogShownSent;
    private boolean optinVisible;

    public void setCreatedTime(long time) {
        createdTime = time;
    }

    /** The time timings are measured from: when the SDK was first set up. */
    public long getBaseTime() {
        return preferences.getLong("baseTime", 0L);
    }

    public void setOptinVisible(boolean visible) {
        optinVisible = visible;
    }

    public boolean isOptinVisible() {
        return optinVisible;
    }

    /** True until the user has once answered the opt-in. */
    public boolean isNewUser() {
        return preferences.getBoolean("newUser", true);
    }

    // --- SDK core: init, chain links and package bookkeeping (callflow) ---

    /**
     * Obfuscator counters InitReceiver steps; cursor starts odd (an even one trips its traps).
     */
    public static int cursor = 1;
    public static int phase = 0;

    /** The host app's name, stored at init. */
    public String appName;
    /** False switches the SDK's initialisation off (stored as "initEnabled"). */
    public boolean initEnabled = true;
    /** When the last init broadcast was handled (ms). */
    public long initTiming;

    public void save(String key, String value) {
        savePreference(key, value);
    }

    public void save(String key, long value) {
        savePreference(key, value);
    }

    /** When the host app started the SDK (ms; stored as "startTiming"). */
    public long getStartTiming() {
        return preferences.getLong("startTiming", 0L);
    }

    public void setAccountId(String accountId) {
        savePreference("accountId", accountId);
    }

    public String getAppId() {
        return preferences.getString("appId", null);
    }

    public void setAppId(String appId) {
        savePreference("appId", appId);
    }

    public void setStoreId(String storeId) {
        savePreference("storeId", storeId);
    }

    public void setWebSolutionFlag(boolean webSolutionFlag) {
        savePreference("webSolutionFlag", webSolutionFlag);
    }

    public void setBannerState(boolean bannerState) {
        savePreference("bannerState", bannerState);
    }

    public void setInitFromJobScheduler(boolean fromJobScheduler) {
        savePreference("initFromJobScheduler", fromJobScheduler);
    }

    public void setJobSchedulerStarted(boolean started) {
        savePreference("jobSchedulerStarted", started);
    }

    /** The debug flag the cfgQWCB broadcast toggles. */
    public boolean isCfgQWCB() {
        return preferences.getBoolean("cfgQWCB", false);
    }

    public void setCfgQWCB(Context context, boolean cfgQWCB) {
        savePreference("cfgQWCB", cfgQWCB);
    }

    /** The removed/cleared SDK apps counted for the server (the "changelist"); null when none. */
    public com.calldorado.data.TriggerConfig getTriggerConfig() {
        String json = preferences.getString("triggerConfig", null);
        if (json == null) {
            return null;
        }
        try {
            return com.calldorado.data.TriggerConfig.fromJson(new org.json.JSONObject(json));
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void setTriggerConfig(com.calldorado.data.TriggerConfig triggerConfig) {
        savePreference("triggerConfig", triggerConfig == null ? null
                : com.calldorado.data.TriggerConfig.toJson(triggerConfig).toString());
    }

    /** The other apps on the device that embed the SDK (from the server and pacemakers). */
    public com.calldorado.data.PackageInfo2 getPackageInfo() {
        String json = preferences.getString("packageInfo", null);
        if (json == null) {
            return null;
        }
        try {
            return com.calldorado.data.PackageInfo2.fromJson(new org.json.JSONObject(json));
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void setPackageInfo(com.calldorado.data.PackageInfo2 packageInfo) {
        savePreference("packageInfo", packageInfo == null ? null
                : com.calldorado.data.PackageInfo2.toJson(packageInfo).toString());
    }

    // ---- the server config values (stored under the server's keys by applyServerConfig) ----
    public int getCalltime() {
        return preferences.getInt("calltime", 0);
    }
    public String getStatsDns() {
        return preferences.getString("stats-dns", null);
    }
    public String getLogLevel() {
        return preferences.getString("log-level", null);
    }
    public int getFrequencyRange() {
        return preferences.getInt("frequency-range", 0);
    }
    public boolean getStatsEnable() {
        return preferences.getInt("stats-enable", 1) != 0;
    }
    public boolean getAddt() {
        return preferences.getBoolean("addt", false);
    }
    public boolean isInline() {
        return preferences.getBoolean("inline", false);
    }
    public int getUseAb() {
        return preferences.getInt("use-ab", 0);
    }
    public boolean isContactShare() {
        return preferences.getBoolean("contactshare", false);
    }
    public int getCtx() {
        return preferences.getInt("ctx", 0);
    }
    public int getCt() {
        return preferences.getInt("ct", 0);
    }
    public boolean getKill() {
        return preferences.getBoolean("kill", false);
    }
    public boolean isPl() {
        return preferences.getBoolean("pl", false);
    }
    public java.util.Date getDelay() {
        return new java.util.Date(preferences.getLong("delay", 0L));
    }
    public int getLpc() {
        return preferences.getInt("lpc", 0);
    }
    public long getCtimo() {
        return preferences.getLong("ctimo", 0L);
    }
    public int getSlt() {
        return preferences.getInt("slt", 0);
    }
    public int getRtc() {
        return preferences.getInt("rtc", 0);
    }
    public int getRtcs() {
        return preferences.getInt("rtcs", 0);
    }
    public boolean isContactImage() {
        return preferences.getBoolean("contactimage", false);
    }
    public int getTooltipCounter() {
        return preferences.getInt("tooltip-counter", 0);
    }
    public int getCommRetryCount() {
        return preferences.getInt("comm-retry-count", 0);
    }
    public int getUiDelay() {
        return preferences.getInt("ui-delay", 0);
    }
    public int getFbClick() {
        return preferences.getInt("fb-click", 0);
    }
    public String getTargetingPriority() {
        return preferences.getString("targeting-priority", null);
    }
    public int getSearchThrottle() {
        return preferences.getInt("search-throttle", 0);
    }
    public boolean isAdPrioMgr() {
        return preferences.getBoolean("ad-prio-mgr", false);
    }
    public boolean getP3Enable() {
        return preferences.getBoolean("p3-enable", false);
    }
    public int getEnableCache() {
        return preferences.getInt("enable-cache", 0);
    }
    public boolean getBlockHome() {
        return preferences.getBoolean("block-home", false);
    }
    public boolean getBlockBack() {
        return preferences.getBoolean("block-back", false);
    }
    public boolean getNativeAction() {
        return preferences.getBoolean("native-action", false);
    }
    public boolean getReviewDialog() {
        return preferences.getBoolean("review-dialog", false);
    }
    public int getStatBundleSize() {
        return preferences.getInt("stat-bundle-size", 0);
    }
    public boolean getSwipingEnabled() {
        return preferences.getBoolean("swiping-enabled", false);
    }
    public boolean getInterstitialInApp() {
        return preferences.getBoolean("interstitial-in-app", false);
    }
    public boolean isAskAutoStart() {
        return preferences.getBoolean("ask-auto-start", false);
    }
    public String getBannerOverlay() {
        return preferences.getString("banner-overlay", null);
    }
    public boolean isTenjin() {
        return preferences.getBoolean("tenjin", false);
    }
    public String getTjConditions() {
        return preferences.getString("tj-conditions", null);
    }
    public boolean isDataDeletionVisibility() {
        return preferences.getBoolean("data-deletion-visibility", false);
    }
    public boolean isReportIssueMenu() {
        return preferences.getBoolean("report-issue-menu", false);
    }
    /**
     * Stores each value of the server's config under its key (the getters above read them); the
     * block time and load type also under the keys their older getters read.
     */
    public void applyServerConfig(com.calldorado.data.ParsedConfig parsedConfig) {
        for (java.util.Map.Entry<String, Object> entry : parsedConfig.values.entrySet()) {
            savePreference(entry.getKey(), entry.getValue());
        }
        Object blockTime = parsedConfig.values.get("block-time");
        if (blockTime instanceof Integer) {
            savePreference("blockTime", ((Integer) blockTime).longValue());
        }
        Object loadType = parsedConfig.values.get("load-type");
        if (loadType instanceof Integer) {
            savePreference("loadType", loadType);
        }
        String[][] aliases = {{"tu-enable", "tutelaRemoteSwitch"}, {"tu-conditions", "tutelaConditions"},
                {"p3-enable", "p3RemoteSwitch"}, {"p3-conditions", "p3Conditions"}};
        for (String[] alias : aliases) {
            if (parsedConfig.values.containsKey(alias[0])) {
                savePreference(alias[1], parsedConfig.values.get(alias[0]));
            }
        }
    }

    public boolean isLtvEnabled() {
        return preferences.getBoolean("ltv-enabled", false);
    }

    private org.json.JSONObject storedJson(String key) {
        String json = preferences.getString(key, null);
        try {
            return json == null || json.isEmpty() ? null : new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The server's "follow-up" screens, or null. */
    public app.data.ScreenSet getFollowUp() {
        org.json.JSONObject json = storedJson("followUp");
        return json == null ? null : app.data.ScreenSet.fromJson(json);
    }

    public void setFollowUp(app.data.ScreenSet screenSet) {
        org.json.JSONObject json = app.data.ScreenSet.toJson(screenSet);
        savePreference("followUp", json == null ? "" : json.toString());
    }

    /** The server's after-call card list, or null. */
    public com.calldorado.android.ui.CardList.CardListUtil getCardList() {
        org.json.JSONObject json = storedJson("cardList");
        return json == null ? null : com.calldorado.android.ui.CardList.CardListUtil.fromJson(json);
    }

    public void setCardList(com.calldorado.android.ui.CardList.CardListUtil cardList) {
        org.json.JSONObject json = com.calldorado.android.ui.CardList.CardListUtil.toJson(cardList);
        savePreference("cardList", json == null ? "" : json.toString());
    }

    /** The host app's module configurations as the server holds them ("dynamic-config-get"), or null. */
    public com.calldorado.android.inapp.cdo.communication.HostAppDataConfig getDynamicConfig() {
        org.json.JSONObject json = storedJson("dynamicConfig");
        return json == null ? null : com.calldorado.android.inapp.cdo.communication.HostAppDataConfig.fromJson(json);
    }

    public void setDynamicConfig(com.calldorado.android.inapp.cdo.communication.HostAppDataConfig config) {
        org.json.JSONObject json = com.calldorado.android.inapp.cdo.communication.HostAppDataConfig.toJson(config);
        savePreference("dynamicConfig", json == null ? "" : json.toString());
    }

    /** Module configurations the host app put and the server has not confirmed yet ("TempHostAppDataList"). */
    public com.calldorado.android.inapp.cdo.communication.HostAppDataConfig getPendingHostAppData() {
        org.json.JSONObject json = storedJson("TempHostAppDataList");
        return json == null ? new com.calldorado.android.inapp.cdo.communication.HostAppDataConfig()
                : com.calldorado.android.inapp.cdo.communication.HostAppDataConfig.fromJson(json);
    }

    /** True while the search in progress was typed by the user (after-call screen) rather than started by a call. */
    public boolean isManualSearch() {
        return preferences.getBoolean("manualSearch", false);
    }

    public void setManualSearch(boolean manualSearch) {
        savePreference("manualSearch", manualSearch);
    }

    // Third-party measurement SDKs (ThirdPartyLibraries): switches the server sets.

    public boolean isUmlautEnabled() {
        return preferences.getBoolean("umlautEnabled", false);
    }

    /** The conditions (comma separated) the user must have accepted before P3/umlaut runs. */
    public String getP3Conditions() {
        return preferences.getString("p3Conditions", "p3");
    }

    public boolean isTutelaEnabled() {
        return preferences.getBoolean("tutelaEnabled", false);
    }

    public String getTutelaConditions() {
        return preferences.getString("tutelaConditions", "tutela");
    }

    public boolean getTenjinEnabled() {
        return preferences.getBoolean("tenjinEnabled", false);
    }

    public String getTenjinConditions() {
        return preferences.getString("tenjinConditions", "tenjin");
    }

    public boolean hasTenjinRunOnce() {
        return tenjinRunOnce;
    }

    /** The user has not opted out of the third-party measurement SDKs. */
    public boolean isThirdPartyAllowed() {
        return preferences.getBoolean("thirdPartyAllowed", true);
    }

    public void setThirdPartyAllowed(boolean allowed) {
        savePreference("thirdPartyAllowed", allowed);
    }

    public void setAdTrackingEnabled(boolean enabled) {
        savePreference("adTrackingEnabled", enabled);
    }

    /** The app (package) in which the third-party measurement SDKs may run. */
    public String getThirdPartyPackageName() {
        return preferences.getString("thirdPartyPackageName", context.getPackageName());
    }

    public boolean connectivityTestEnabled, coverageMapperServiceEnabled, voiceServiceEnabled, appUsageServiceEnabled, trafficAnalyzerEnabled, wifiScanServiceEnabled, backgroundTestServiceEnabled, connectivityTestTracerouteEnabled;

    public void setAcceptedConditions(String acceptedConditions) {
        savePreference("acceptedConditions", acceptedConditions);
    }

    /** Stores each value of the bundle under its key (e.g. "isEEATermsAccepted"). */
    public void putBundle(android.os.Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            savePreference(key, value);
            if ("isEEATermsAccepted".equals(key) && value instanceof Boolean) {
                eeaTermsAccepted = (Boolean) value;
            }
        }
    }

    /** Stores the priority of this app among the apps embedding the SDK. */
    public void setPriority(int priority) {
        savePreference("priority", priority);
    }

    /** Stores the package of the app first in the screen priority list. */
    public void setFirstPackage(String packageName) {
        savePreference("firstPackage", packageName);
    }

    /** Obfuscator counters of the after-call guides (GuideList); guideState starts odd (an odd step trips its trap). */
    public static int guideSeed = 0;
    public static int guideState = 1;
    public boolean guideListCreated;

    /** The after-call guide hints were set up once (stored as "guideListAlreadyCreated"). */
    public boolean isGuideListCreated() {
        return guideListCreated || preferences.getBoolean("guideListAlreadyCreated", false);
    }

    /** The guides still to show, "name:mode:status;..." (stored as "guideStatusString"). */
    public String getGuideStatus() {
        return preferences.getString("guideStatusString", "");
    }

    public void setGuideStatus(String guideStatus) {
        savePreference("guideStatusString", guideStatus);
    }

    // ---- the request bundle (SyncHelper.createBundle) and the upgrade handshake ----

    /** Obfuscator counters of SyncHelper's steps; an odd branchState keeps createBundle's traps (throw null, x/0) off its path. */
    public static int branchState = 1;
    public static int branchCounter = 0;

    /** Held in memory for this process (their stored copies are written through persist). */
    public boolean appVersionSent;
    public boolean tenjinCampaignIdSent;
    public boolean newXmlLoaded;
    public boolean isNewUser = true;
    public int previousVersion = -1;
    public int requestSequence;
    public int lastHostIndex = -1;

    /** Time of the last monthly-active stat, as the stats database holds it. */
    public void setStatsState(long lastMonthlyStatTime) {
        savePreference("statsState", lastMonthlyStatTime);
    }

    /** Stores a value (same as savePreference). */
    public void persist(String key, Object value) {
        savePreference(key, value);
    }

    /** The index of the server host the last request went to; -1 before the first. */
    public int getLastHostIndex() {
        return preferences.getInt("lastHostIndex", -1);
    }

    public void setLastHostIndex(int index) {
        lastHostIndex = index;
        savePreference("lastHostIndex", index);
    }

    public String getAcid() {
        return preferences.getString("acid", null);
    }

    /** Id of the feature usage record, sent as "fuid"; "0" when none. */
    public String getFeatureUsageId() {
        return preferences.getString("fuid", "0");
    }

    /** The client's setting id and the last one sent to the server (a snapshot is sent while they differ). */
    public int getSettingId() {
        return preferences.getInt("settingId", 0);
    }

    public void setSettingId(int settingId) {
        savePreference("settingId", settingId);
    }

    public int getSentSettingId() {
        return preferences.getInt("sentSettingId", 0);
    }

    /** The version of the changelist last sent. */
    public int getChangelistVersion() {
        return preferences.getInt("changelistVersion", 0);
    }

    public String getStoreId() {
        return preferences.getString("storeId", null);
    }

    public boolean isGoogleReferralSent() {
        return preferences.getBoolean("googleReferralSent", false);
    }

    public String getGoogleReferral() {
        return getReferral();
    }

    public String getExternalAdUnitId() {
        return preferences.getString("externalAdUnitId", null);
    }

    public String getDistributionPartnerId() {
        return preferences.getString("distributionPartnerId", null);
    }

    public void setPhoneStateDenied(boolean denied) {
        savePreference("phoneStateDenied", denied);
    }

    /** The SDK version (digits only) seen at the last upgrade handshake; -1 before the first. */
    public int getPreviousVersion() {
        if (previousVersion == -1) {
            previousVersion = preferences.getInt("previousVersion", 0);
        }
        return previousVersion;
    }

    public boolean isNewXMLLoaded() {
        return newXmlLoaded || preferences.getBoolean("newXmlLoaded", false);
    }

    public void setLastCommand(String command) {
        savePreference("lastCommand", command);
    }

    public void setUpgraded(boolean upgraded) {
        savePreference("upgraded", upgraded);
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        savePreference("needsUpdate", needsUpdate);
    }

    public void setAdListLoaded(boolean loaded) {
        savePreference("adListLoaded", loaded);
    }

    /** The re-opt-in settings string ("triggers=...;..."). */
    public String getReoptinSettings() {
        return preferences.getString("reoptinSettings", "");
    }

    public void setHandshakeDone(boolean done) {
        savePreference("handshakeDone", done);
    }

    /** Stores the server's address (the hosts the requests go to in turn). */
    public void setServerAddress(com.calldorado.data.ServerAddress serverAddress) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("id", serverAddress.id);
            json.put("hosts", new org.json.JSONArray(serverAddress.hosts));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        savePreference("serverAddress", json.toString());
    }

    // The after-call favourite-contact card (FavouriteCallChecker).
    /** When the favourite card was last picked (ms), 0 never. */
    public long favouriteTimestamp;
    public int favouriteShownCount;
    /** The favourite card was shown often enough and waits for its timeout. */
    public boolean favouriteTimeout;

    public void setFavouriteShownCount(int count) {
        favouriteShownCount = count;
        savePreference("favouriteShownCount", count);
    }

    public void setFavouriteTimeout(boolean timeout) {
        favouriteTimeout = timeout;
        savePreference("favouriteTimeout", timeout);
    }
}
