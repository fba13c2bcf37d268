package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.data.NoShowList;
import com.calldorado.data.Search;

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
}
