package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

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

    public ClientConfig(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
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
}
