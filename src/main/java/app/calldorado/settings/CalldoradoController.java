package app.calldorado.settings;

import android.app.Activity;
import android.content.Context;

import com.calldorado.Calldorado;
import com.calldorado.android.uue;
import com.calldorado.permissions.CalldoradoPermissionHandler;

import app.calldorado.AppPreferences;

import java.util.HashMap;

public final class CalldoradoController {
    /**
     * Log tag also used by TermsAcceptRunnable.
     */
    public static final String TAG = "d";

    /**
     * The master switch is saved first. The same value then goes to all five SDK call-screen
     * toggles, so they follow the switch.
     */
    public static void setCalldoradoEnabled(Context context, final boolean enabled) {
        AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);
        appPreferences.beginEdit();
        appPreferences.editor.putBoolean("is_calldorado_on", enabled);
        appPreferences.applyPending();
        HashMap<Calldorado.SettingsToggle, Boolean> hashMap = new HashMap<>();
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, enabled);
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.MISSED_CALL, enabled);
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.COMPLETED_CALL, enabled);
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.NO_ANSWER_CALL, enabled);
        hashMap.put(Calldorado.SettingsToggle.UNKNOWN_CALL, enabled);
        Calldorado.e(context, hashMap);
    }

    /**
     * Only RuntimeException from the SDK request is caught. It is logged and printed, and the
     * caller carries on.
     */
    public static void requestPermissions(Activity activity) {
        try {
            CalldoradoPermissionHandler.d(activity, null, null);
        } catch (RuntimeException e) {
            uue.l("Calldorado", e.getMessage());
            e.printStackTrace();
        }
    }
}
