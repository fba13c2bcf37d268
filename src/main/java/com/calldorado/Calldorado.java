package com.calldorado;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.data.Setting;

import java.util.Map;

/**
 * Entry point of the caller-ID SDK: its settings (which caller-ID screens are shown) are kept in
 * the SDK's own SharedPreferences file.
 */
public final class Calldorado {
    /** Log tag of the SDK. */
    public static final String TAG = "Calldorado";

    static final String PREFS_NAME = "calldorado_settings";

    /** The caller-ID screens that can be switched on and off. */
    public enum SettingsToggle {
        REAL_TIME_CALLER_ID,
        MISSED_CALL,
        COMPLETED_CALL,
        NO_ANSWER_CALL,
        UNKNOWN_CALL
    }

    /** Where the opt-in page was opened from. */
    public enum OptinSource {
        SETTINGS
    }

    /** The terms the user accepts for the caller-ID service. */
    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    /** Parts of the SDK's screens whose colour the host app sets (SdkScreens.setColors). */
    public enum ColorElement {
        AftercallStatusBarColor,
        InfoTopTextIconColor,
        InfoTopBgColor,
        InfoBottomRightBgColor,
        InfoBottomLeftBgColor,
        AftercallBgColor,
        DialogBgColor,
        DialogButtonTextColor,
        InfoCircleBorderColor,
        CardBgColor,
        CardTextColor
    }

    private Calldorado() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The current caller-ID settings. Screens never switched are on. */
    public static Setting getSettings(Context context) {
        SharedPreferences prefs = prefs(context);
        Setting setting = new Setting(
                prefs.getBoolean(SettingsToggle.REAL_TIME_CALLER_ID.name(), true),
                prefs.getBoolean(SettingsToggle.MISSED_CALL.name(), true),
                prefs.getBoolean(SettingsToggle.COMPLETED_CALL.name(), true),
                prefs.getBoolean(SettingsToggle.NO_ANSWER_CALL.name(), true),
                prefs.getBoolean(SettingsToggle.UNKNOWN_CALL.name(), true));
        // The SDK settings screen's call reminder switch.
        setting.callReminderEnabled = prefs.getBoolean("callReminderEnabled", true);
        return setting;
    }

    /** Stores the given screen switches; the others keep their value. */
    public static void setSettings(Context context, Map<SettingsToggle, Boolean> toggles) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<SettingsToggle, Boolean> entry : toggles.entrySet()) {
            editor.putBoolean(entry.getKey().name(), entry.getValue());
        }
        editor.apply();
    }

    /** Told whether the install came without a campaign (organic). */
    public interface OrganicListener {
        void a(boolean isOrganic);
    }

    /** A manual search for the number, as the after-call search bar starts one. */
    public static void search(Context context, com.calldorado.manual_search.CDOPhoneNumber phoneNumber) {
        EmailPrefs.startSearch(context, phoneNumber, null);
    }
}
