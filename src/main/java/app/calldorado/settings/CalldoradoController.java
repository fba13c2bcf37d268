/*
 * Groups two static entry points to the caller-ID SDK. setCalldoradoEnabled stores the on/off
 * choice in app preferences and then pushes the same value to five of the SDK's call-screen
 * toggles. requestPermissions starts the SDK's permission activity with the list of permissions to
 * ask for.
 */
package app.calldorado.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.permissions.PermissionCheckActivity;

import app.calldorado.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class CalldoradoController {
    public static final String TAG = "d";

    public static void setCalldoradoEnabled(Context context, final boolean enabled) {
        AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);
        appPreferences.beginEdit();
        appPreferences.editor.putBoolean("is_calldorado_on", enabled);
        appPreferences.applyPending();
        // Every toggle gets the same value. For example, false turns off real-time caller ID
        // together with the missed, completed, no-answer and unknown call screens.
        HashMap<Calldorado.SettingsToggle, Boolean> hashMap = new HashMap<>();
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, enabled);
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.MISSED_CALL, enabled);
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.COMPLETED_CALL, enabled);
        hashMap.put(com.calldorado.Calldorado.SettingsToggle.NO_ANSWER_CALL, enabled);
        hashMap.put(Calldorado.SettingsToggle.UNKNOWN_CALL, enabled);
        // The preference is written before this call, so the stored choice is saved even if
        // setSettings throws.
        Calldorado.setSettings(context, hashMap);
    }

    public static void requestPermissions(Activity activity) {
        try {
            // The SDK asks for the permissions its call flow reads: phone state, call log, contacts.
            activity.startActivity(new Intent(activity, PermissionCheckActivity.class)
                    .putStringArrayListExtra("calldoradoPermissions", new ArrayList<>(Arrays.asList(
                            "android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG",
                            "android.permission.READ_CONTACTS")))
                    .putExtra("from", TAG));
        } catch (RuntimeException e) {
            CalldoradoLog.error("Calldorado", e.getMessage());
            e.printStackTrace();
        }
    }
}
