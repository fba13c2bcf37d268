package com.calldorado;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Screens of the caller-ID SDK that the app opens.
 */
public final class fKW {
    private fKW() {
    }

    /**
     * Opens the SDK's caller-ID settings screen. Throws ActivityNotFoundException when the app
     * does not declare that screen.
     */
    public static void a(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.calldorado.android.ui.SettingsActivity"));
        context.startActivity(intent);
    }
}
