package com.calldorado.android;

import android.content.Context;

import com.calldorado.Calldorado;
import com.calldorado.data.Setting;

/**
 * Reads the SDK's caller-ID screen settings (the switches the host app sets through
 * {@link Calldorado}).
 */
public class SettingsManager {

    private final Context context;

    public SettingsManager(Context context) {
        this.context = context;
    }

    /** The current settings, read from the stored switches each time. */
    public Setting getSetting() {
        return Calldorado.getSettings(context);
    }
}
