package com.calldorado;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Screens of the caller-ID SDK that the app opens.
 */
public final class SdkScreens {
    private SdkScreens() {
    }

    /**
     * Opens the SDK's caller-ID settings screen. Throws ActivityNotFoundException when the app
     * does not declare that screen.
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.calldorado.android.ui.SettingsActivity"));
        context.startActivity(intent);
    }

    /** Stores the host app's colours for the SDK's screens; a null colour is left as it was. */
    public static void setColors(Context context, Map<Calldorado.ColorElement, Integer> colors) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("calldorado_colors", Context.MODE_PRIVATE).edit();
        for (Map.Entry<Calldorado.ColorElement, Integer> entry : colors.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                editor.putInt(entry.getKey().name(), entry.getValue());
            }
        }
        editor.apply();
    }
}
