/*
 * Keeps the state of the current phone call in memory and mirrors each value into the "PhoneState"
 * SharedPreferences file. That state covers direction, telephony state, number, completion, block
 * flag, length, start times, mute and hang-up time. The constructor loads the fields from those
 * preferences, each setter updates its field and commits its own key at once through
 * saveToPreferences, and the getters read only the in-memory copy. toString writes a fixed
 * comma-separated layout, and fromString parses it back by field position and label length.
 * fromString applies each value through the setters, so the parsed state is persisted too.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calldorado.android.CalldoradoLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PhoneStateData {

    private static final String logTag = "s_";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private SharedPreferences preferences;
    private boolean incomingCall;
    private int phoneState;
    private String phoneNumber;
    private boolean callCompleted;
    private boolean blocked;
    private long callLength;
    private long timeWhenCallWasInitiated;
    private long timeWhenPreviousCallWasInitiated;
    private boolean mutePressed = false;
    private long timeAtHangup;
    private String formattedNumber;

    public PhoneStateData(Context context) {
        CalldoradoLog.debug(logTag, "new Phone state ... reading from shared preferences first ...");

        // MODE_PRIVATE keeps the file to this app. The keys read below are the same keys the
        // setters write.
        preferences = context.getSharedPreferences("PhoneState", Context.MODE_PRIVATE);
        incomingCall = preferences.getBoolean("mIsIncoming", false);

        // Resets the stored block flag before reading it, so the next line always yields false and
        // a block never carries over into a new instance.
        preferences.edit().putBoolean("blocked", false).apply();
        blocked = preferences.getBoolean("blocked", false);

        phoneState = preferences.getInt("mPhoneState", TelephonyManager.CALL_STATE_IDLE);


        phoneNumber = preferences.getString("phoneNumber", "");
        // With no stored formatted number, the stored raw number is used. In the same way, the
        // previous start time falls back to the current one two lines down.
        formattedNumber = preferences.getString("formattedNumber", phoneNumber);
        callCompleted = preferences.getBoolean("mIsTheLastCallSuccessful", false);
        callLength = preferences.getLong("mLastCallLength", 0);
        timeWhenCallWasInitiated = preferences.getLong("mTimeWhenCallWasInitiated", 0);
        timeWhenPreviousCallWasInitiated = preferences.getLong("mPreviousTimeWhenCallWasInitiated", timeWhenCallWasInitiated);

        mutePressed = preferences.getBoolean("isMutePressed", mutePressed);

        timeAtHangup = preferences.getLong("timeAtHangup", timeAtHangup);
    }

    public final void setBlocked(boolean blocked) {

        CalldoradoLog.debug(logTag, "setBlocked()   blocked = " + blocked);
        this.blocked = blocked;

        saveToPreferences("blocked", blocked);
    }

    public final long getTimeAtHangup() {
        return timeAtHangup;
    }

    public final void setMutePressed(boolean mutePressed) {
        this.mutePressed = mutePressed;
        saveToPreferences("isMutePressed", mutePressed);
    }

    public final int getPhoneState() {
        return phoneState;
    }

    /**
     * This setter and isCallCompleted lock on the instance, unlike the other accessors.
     */
    public final synchronized void setCallCompleted(boolean callCompleted) {
        this.callCompleted = callCompleted;
        saveToPreferences("mIsTheLastCallSuccessful", callCompleted);
    }

    @Override
    public String toString() {
        return "PhoneStateData{" +
                "sdf=" + dateFormat +
                ", incomingCall=" + incomingCall +
                ", phoneState=" + (phoneState == TelephonyManager.CALL_STATE_OFFHOOK ? "offhook" : (phoneState == TelephonyManager.CALL_STATE_RINGING ? "ringing" : (phoneState == TelephonyManager.CALL_STATE_IDLE ? "idle" : "unknown"))) +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", currentCallCompleted=" + callCompleted +
                ", blocked=" + blocked +
                ", currentCallLength=" + callLength +
                ", timeWhenCallWasInitiated=" + timeWhenCallWasInitiated +
                ", timeWhenPreviousCallWasInitiated=" + timeWhenPreviousCallWasInitiated +
                ", isMutePressed=" + mutePressed +
                ", timeAtHangup=" + timeAtHangup +
                ", formattedNumber='" + formattedNumber + '\'' +
                ", phoneStateSharedPreference=" + preferences +
                '}';
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final synchronized boolean isCallCompleted() {
        return callCompleted;
    }

    public final String getFormattedNumber() {
        return formattedNumber;
    }

    public final long getTimeWhenCallWasInitiated() {
        return timeWhenCallWasInitiated;
    }

    public final boolean isIncomingCall() {
        return incomingCall;
    }

    public final void setIncomingCall(boolean mIsIncoming) {
        CalldoradoLog.debug(logTag, "setIncomingCall()     mIsIncoming = " + mIsIncoming);
        this.incomingCall = mIsIncoming;
        saveToPreferences("mIsIncoming", mIsIncoming);
    }

    /**
     * Moves the old start time into the previous slot before storing the new one and commits both.
     * For example, starting at 1000 and setting 5000 leaves current 5000 and previous 1000.
     */
    public final void setTimeWhenCallWasInitiated(long value) {

        CalldoradoLog.debug(logTag, "setTimeWhenCallWasInitiated()    mTimeWhenCallWasInitiated = " + value);
        timeWhenPreviousCallWasInitiated = timeWhenCallWasInitiated;
        timeWhenCallWasInitiated = value;

        saveToPreferences("mTimeWhenCallWasInitiated", timeWhenCallWasInitiated);
        saveToPreferences("mPreviousTimeWhenCallWasInitiated", timeWhenPreviousCallWasInitiated);
    }

    public final boolean isBlocked() {
        return blocked;
    }

    public final long getCallLength() {
        CalldoradoLog.debug(logTag, "getCurrentCallLength: " + callLength);
        return callLength;
    }

    /**
     * Takes milliseconds and stores whole seconds. 2500 becomes 2, and anything below 1000,
     * negatives included, becomes 0.
     */
    public final void setCallLength(long callLength) {
        long secondsCallLength = 0;

        if (callLength >= 1000) {
            secondsCallLength = callLength / 1000;
        }

        CalldoradoLog.debug(logTag, "setCurrentCallLength: " + callLength + ", in seconds " + secondsCallLength);
        this.callLength = secondsCallLength;
        saveToPreferences("mLastCallLength", secondsCallLength);
    }

    public final boolean isMutePressed() {
        return mutePressed;
    }

    /**
     * Null and empty input are both stored as the empty string.
     */
    public final void setFormattedNumber(String fNumber) {
        CalldoradoLog.debug(logTag, "setFormattedNumber()     fNumber = " + fNumber);
        fNumber = TextUtils.isEmpty(fNumber) ? "" : fNumber;
        this.formattedNumber = fNumber;

        saveToPreferences("formattedNumber", fNumber);
    }

    public final void setPhoneNumber(String number) {

        CalldoradoLog.debug(logTag, "setPhoneNumber()    number = " + number);

        // Null becomes the empty string and surrounding whitespace is dropped, so " 123 " is
        // stored as "123".
        number = ((number == null) ? "" : number).trim();

        this.phoneNumber = number;
        saveToPreferences("phoneNumber", phoneNumber);
    }

    public final void setPhoneState(int phoneState) {
        this.phoneState = phoneState;
        saveToPreferences("mPhoneState", this.phoneState);
    }

    /**
     * Only Integer, String, Boolean, Long and Float values are written, and any other type writes
     * nothing but still commits. commit() is synchronous and each call opens its own editor, so
     * every setter call is a separate disk write.
     */
    private void saveToPreferences(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        }
        editor.commit();
    }

    public final void setTimeAtHangup(long timeAtHangup) {
        this.timeAtHangup = timeAtHangup;
        saveToPreferences("timeAtHangup", timeAtHangup);
    }

    /**
     * Starts from an instance loaded from preferences, so any field the parse does not reach keeps
     * its stored value. Each setter used here commits, so a successful parse also overwrites the
     * stored state. Any exception stops parsing at that field and is only logged, and the fields
     * before it stay applied.
     */
    public static PhoneStateData fromString(String toString, Context context) {
        PhoneStateData data = new PhoneStateData(context);
        String logTag = PhoneStateData.logTag;

        CalldoradoLog.debug(logTag, " Before: " + toString);
        try {
            // Parses the format written by toString()
            toString = toString.substring(14, toString.length() - 1);
            String[] splitData = toString.split(", ");

            // Each substring offset equals the length of the label toString writes before the
            // value, for example 13 for "incomingCall=".
            String sIncomingCall = splitData[1].substring(13);
            data.setIncomingCall(sIncomingCall.equals("true"));

            String sPhoneState = splitData[2].substring(11);
            // A label other than offhook, ringing or idle, such as "unknown", is stored as -1.
            int phoneState = -1;

            if (sPhoneState.equals("offhook")) {
                phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (sPhoneState.equals("ringing")) {
                phoneState = TelephonyManager.CALL_STATE_RINGING;
            } else if (sPhoneState.equals("idle")) {
                phoneState = TelephonyManager.CALL_STATE_IDLE;
            }
            data.setPhoneState(phoneState);

            // For the two quoted values, the offset includes the opening quote and length minus
            // one removes the closing one.
            String sNumber = splitData[3].substring(13, splitData[3].length() - 1);
            data.setPhoneNumber(sNumber);

            String sCallSuccess = splitData[4].substring(21);
            data.setCallCompleted(sCallSuccess.equals("true"));

            String sBlocked = splitData[5].substring(8);
            data.setBlocked(sBlocked.equals("true"));

            String sCallLength = splitData[6].substring(18);
            // toString prints seconds and setCallLength divides by 1000, so multiplying here keeps
            // the value: 42 becomes 42000 and is stored as 42 again.
            data.setCallLength(Long.valueOf(sCallLength) * 1000);

            String sTimeWhenCallWasInitiated = splitData[7].substring(25);
            data.setTimeWhenCallWasInitiated(Long.valueOf(sTimeWhenCallWasInitiated));

            // Index 8, the previous start time, is skipped. setTimeWhenCallWasInitiated above has
            // already filled that slot with the start time that was in preferences.
            String sIsMute = splitData[9].substring(14);
            data.setMutePressed(sIsMute.equals("true"));

            String sTimeAtHangup = splitData[10].substring(13);
            long simpleLongTimeAtHangup = Long.valueOf(sTimeAtHangup);
            data.setTimeAtHangup(simpleLongTimeAtHangup);

            String sFormattedNumber = splitData[11].substring(17, splitData[11].length() - 1);
            data.setFormattedNumber(sFormattedNumber);


        } catch (Exception e) {
            CalldoradoLog.debug(PhoneStateData.logTag, "fromString: " + e);
        }

        CalldoradoLog.debug(PhoneStateData.logTag, " After: " + data.toString());

        return data;
    }

    // The call flow's names for the same setters/getter.
    public final String getRawPhoneNumber() {
        return phoneNumber;
    }

    public final void setPhoneNumber2(String number) {
        setPhoneNumber(number);
    }

    public final void setFormattedNumber2(String fNumber) {
        setFormattedNumber(fNumber);
    }

    public final void setIncomingCall2(boolean mIsIncoming) {
        setIncomingCall(mIsIncoming);
    }

    public final void setBlocked2(boolean blocked) {
        setBlocked(blocked);
    }

    /**
     * Delegates to setTimeWhenCallWasInitiated, so it also moves the current start time into the
     * previous slot before storing the new value.
     */
    public final void setTimeWhenCallWasInitiated2(long value) {
        setTimeWhenCallWasInitiated(value);
    }
}
