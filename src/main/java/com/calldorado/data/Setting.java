package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which caller-ID screens the SDK shows: the in-call overlay (WIC) and the after-call screen
 * per call type, each for unknown numbers and for contacts, plus the client's own choices.
 * Callers name the same flag in two ways (wic / wicEnabled, redial / noAnswer / noAnswerCall, ...);
 * the aliases hold the same value.
 */
public final class Setting {
    public final boolean wic;
    public final boolean wicInContacts;
    public final boolean redial;
    public final boolean redialInContacts;
    public final boolean missedCall;
    public final boolean missedCallInContacts;
    public final boolean completedCall;
    public final boolean completedCallInContacts;
    public final boolean unknownCaller;
    public final boolean locationEnabled;
    public final boolean tutorialsEnabled;
    public final boolean notificationsEnabled;
    /** The after-call screen's weather line; off unless the server turns it on. */
    public boolean weatherEnabled;
    /** The after-call screen may schedule a call reminder notification (SDK settings screen). */
    public boolean callReminderEnabled = true;
    /** Re-opt-in notifications may still be shown after acceptance. */
    public boolean reoptinAllowed = true;

    /** The host app lets the after-call screen load an ad when it opens. */
    public boolean loadAdsOnStart;

    // The same flags under the names the call flow and Home use.
    public final boolean wicEnabled;
    public final boolean wicForContacts;
    public final boolean noAnswer;
    public final boolean noAnswerInContacts;
    public final boolean aftercallForContacts;
    public final boolean realTimeCallerId;
    public final boolean noAnswerCall;
    public final boolean unknownCall;

    public Setting(boolean wic, boolean wicInContacts, boolean redial, boolean redialInContacts,
                   boolean missedCall, boolean missedCallInContacts, boolean completedCall,
                   boolean completedCallInContacts, boolean unknownCaller, boolean locationEnabled,
                   boolean tutorialsEnabled, boolean notificationsEnabled) {
        this.wic = wic;
        this.wicInContacts = wicInContacts;
        this.redial = redial;
        this.redialInContacts = redialInContacts;
        this.missedCall = missedCall;
        this.missedCallInContacts = missedCallInContacts;
        this.completedCall = completedCall;
        this.completedCallInContacts = completedCallInContacts;
        this.unknownCaller = unknownCaller;
        this.locationEnabled = locationEnabled;
        this.tutorialsEnabled = tutorialsEnabled;
        this.notificationsEnabled = notificationsEnabled;
        this.wicEnabled = wic;
        this.wicForContacts = wicInContacts;
        this.noAnswer = redial;
        this.noAnswerInContacts = redialInContacts;
        this.aftercallForContacts = completedCallInContacts;
        this.realTimeCallerId = wic;
        this.noAnswerCall = redial;
        this.unknownCall = unknownCaller;
    }

    /** Home's five switches: each screen switch covers unknown numbers and contacts alike. */
    public Setting(boolean realTimeCallerId, boolean missedCall, boolean completedCall,
                   boolean noAnswerCall, boolean unknownCall) {
        this(realTimeCallerId, realTimeCallerId, noAnswerCall, noAnswerCall, missedCall, missedCall,
                completedCall, completedCall, unknownCall, true, true, true);
    }

    public boolean isCompletedCallInContacts() {
        return completedCallInContacts;
    }

    /** True when every caller-ID screen is off, i.e. caller ID is disabled. */
    public boolean isDisabled() {
        return !(wic || wicInContacts || redial || redialInContacts || missedCall || missedCallInContacts
                || completedCall || completedCallInContacts || unknownCaller);
    }

    /** Same as {@link #isDisabled()} (Home's name). */
    public boolean isCallerIdDisabled() {
        return isDisabled();
    }

    /** The server/intent keys the settings travel under. */
    public static JSONObject toJson(Setting setting) {
        JSONObject json = new JSONObject();
        try {
            json.put("wic", setting.wic);
            json.put("wic_in_contacts", setting.wicInContacts);
            json.put("redial", setting.redial);
            json.put("redial_in_contacts", setting.redialInContacts);
            json.put("missed_call", setting.missedCall);
            json.put("missed_call_in_contacts", setting.missedCallInContacts);
            json.put("completed_call", setting.completedCall);
            json.put("completed_call_in_contacts", setting.completedCallInContacts);
            json.put("unknown_caller", setting.unknownCaller);
            json.put("location_enabled", setting.locationEnabled);
            json.put("tutorials_enabled", setting.tutorialsEnabled);
            json.put("notifications_enabled", setting.notificationsEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "Setting" + toJson(this);
    }

    public boolean isReoptinAllowed() {
        return reoptinAllowed;
    }
}
