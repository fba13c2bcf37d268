package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the overlay-permission re-opt-in: the variation shown to this user (remote config
 * "overlay_reoptin_variation"), kept in its own preferences file.
 */
public class OverlayPrefs {

    private static OverlayPrefs instance;
    private final SharedPreferences preferences;

    private OverlayPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("calldorado.overlay", Context.MODE_PRIVATE);
    }

    public static synchronized OverlayPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayPrefs(context);
        }
        return instance;
    }

    /** The variation key the overlay stats are suffixed with; empty when none is set. */
    public String getKey() {
        return preferences.getString("overlay_reoptin_variation", "");
    }

    /**
     * Where the overlay re-opt-in stands on the after-call screen: 0 none, 1 the notification
     * led here, 2 the permission screen was opened, 3 the snackbar is to be shown.
     */
    public long getOverlayState() {
        return preferences.getLong("overlay_state", 0L);
    }

    /**
     * How many calls apart the after-call screen is replaced by the overlay-permission
     * notification when the permission is missing; 0 (not set) never.
     */
    public long getAftercallInterval() {
        return preferences.getLong("aftercall_interval", 0L);
    }
}
