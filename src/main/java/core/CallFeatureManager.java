package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.CallLog;

import com.calldorado.android.CalldoradoLog;

import app.data.CallbackHandler;

/**
 * The in-call feature (call recording) of the WIC: whether it is on, its type, the mute switch,
 * the caller names saved per number and the last call-log entry.
 */
public class CallFeatureManager {
    private static final String TAG = "CallFeatureManager";
    private static final String PREFS_NAME = "call_feature_prefs";
    private static CallFeatureManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private boolean featureEnabled;
    private boolean recordingEnabled;
    private int featureType;

    private CallFeatureManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        refresh();
    }

    public static synchronized CallFeatureManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallFeatureManager(context);
        }
        return instance;
    }

    /** Re-reads the feature switches from the stored preferences. */
    public void refresh() {
        featureEnabled = preferences.getBoolean("featureEnabled", false);
        recordingEnabled = preferences.getBoolean("recordingEnabled", false);
        featureType = preferences.getInt("featureType", 0);
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public int getFeatureType() {
        return featureType;
    }

    /** Mutes or unmutes the microphone. */
    public void setMuted(boolean muted) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMicrophoneMute(muted);
        }
    }

    public void saveCallerName(String number, String name) {
        preferences.edit().putString("name_" + number, name).apply();
    }

    /**
     * Reads the newest call-log entry on a background thread and hands it (or null when there is
     * none or the log can't be read) to the handler's listener on the handler's thread.
     */
    public void loadLastCall(final CallbackHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CallLogEntry entry = readLastCall();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.getListener().onWorkFinished(entry);
                    }
                });
            }
        }, "loadLastCall").start();
    }

    private CallLogEntry readLastCall() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                            CallLog.Calls.DURATION},
                    null, null, CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return new CallLogEntry(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3));
            }
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "readLastCall: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
