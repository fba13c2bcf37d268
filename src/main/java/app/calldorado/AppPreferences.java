package app.calldorado;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralnezo.calleridspeaker.MyApplication;

/**
 * Wrapper over one private preferences file. Writes are either applied one at a time (beginEdit
 * then applyPending) or batched (startEditing ... applyAndClose). While batching, single writes
 * collect in the shared editor.
 */
public class AppPreferences {
    public static AppPreferences instance;
    public SharedPreferences.Editor editor;
    public boolean editing = false;
    public SharedPreferences prefs;
    public static final String TAG = "f";

    /**
     * Constructor
     */
    public AppPreferences(Context context) {
        // get the preferences file
        prefs = context.getSharedPreferences("com.backtracking.CIDS.APP_SETTINGS", Context.MODE_PRIVATE);
    }

    /**
     * Gets an instance.
     *
     * @return An instance.
     */
    public static AppPreferences getInstance() {
        // Whichever getInstance variant runs first fixes the context. Later calls ignore theirs.
        if (instance == null) {
            instance = new AppPreferences(MyApplication.getAppContext());
        }
        return instance;
    }

    public static AppPreferences getInstanceWithContext(Context context) {
        if (instance == null) {
            // Keeping the application context means the static instance never holds an activity.
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Precondition: an editor is open, normally from startEditing. Otherwise this throws
     * NullPointerException.
     */
    public void applyAndClose() {
        editing = false;
        editor.apply();
        this.editor = null;
    }

    /**
     * Applies a pending editor unless editing mode is active.
     */
    public final void applyPending() {
        // In editing mode nothing is applied here, and changes wait for applyAndClose.
        if (!editing && editor != null) {
            editor.apply();
            editor = null;
        }
    }


    /**
     * Opens an editor unless editing mode is active or one is already open.
     */
    @SuppressLint("CommitPrefEdits")
    public final void beginEdit() {
        // An editor that is already open is reused, so puts made since the last applyPending stay
        // in the same batch.
        if (!editing && editor == null) {
            editor = prefs.edit();
        }
    }

    /**
     * Start editing mode.
     */
    @SuppressLint("CommitPrefEdits")
    public void startEditing() {
        // Replaces any open editor, and changes not yet applied in it are lost.
        editing = true;
        editor = prefs.edit();
    }



    /**
     * Gets a Boolean from Shared Preferences.
     *
     * @param key The key, or name,  of the preference.
     * @return The value.
     */
    public boolean getBoolean(String key) {
        boolean defaultVal = false;
        // DefaultSettings is consulted only when the key is absent, so a stored value always wins.
        // A String default of "true" (any case) gives true; any other text gives false.
        if (!prefs.contains(key)) {
            DefaultSettings settings = new DefaultSettings();
            Object value = settings.getValue(key);
            if (value != null) {
                // Preference might be stored as a Boolean or a String
                if (value instanceof Boolean)
                    defaultVal = (boolean) value;
                else if (value instanceof String)
                    defaultVal = Boolean.parseBoolean((String) value);
                else
                    Log.d(TAG, "Must have a {Boolean} default value! for this key ==> {" + key + "}");
            }
        }
        // A key stored under another type makes SharedPreferences throw ClassCastException.
        return prefs.getBoolean(key, defaultVal);
    }
    /**
     * Gets a Float from Shared Preferences.
     *
     * @param key The key, or name, of the preference.
     * @return The value.
     */
    public float getFloat(String key) {

        float defaultFloat = 0.0f;
        if (!prefs.contains(key)) {
            DefaultSettings settings = new DefaultSettings();
            Object value = settings.getValue(key);
            if (value != null) {
                // float might be stored as a Float or a String
                if (value instanceof Float)
                    defaultFloat = (float) value;
                else if (value instanceof String) {
                    try {
                        // "1.5" gives 1.5f. Text that cannot be parsed leaves 0.0f.
                        defaultFloat = Float.parseFloat((String) value);
                    } catch (NumberFormatException nfe) {
                        Log.d(TAG, "Must have a {Float} default value! for this key => {" + key + "}", nfe);
                    }
                } else
                    Log.d(TAG, "Must have a {Float} default value! for this key => {" + key + "}");
            }
        }
        return prefs.getFloat(key, defaultFloat);
    }
    /**
     * Gets an Integer from Shared Preferences.
     *
     * @param key The key, or name, of the preference.
     * @return The value.
     */
    public int getInt(String key) {

        int defaultInt = 0;
        if (!prefs.contains(key)) {
            DefaultSettings settings = new DefaultSettings();
            Object value = settings.getValue(key);
            if (value != null) {
                // Integer might be stored as a String or an Integer
                if (value instanceof Integer)
                    defaultInt = (int) value;
                else if (value instanceof String) {
                    try {
                        // A Long or a non-numeric default leaves 0 and is only logged.
                        defaultInt = Integer.parseInt((String) value);
                    } catch (NumberFormatException nfe) {
                        Log.d(TAG, "Must have a {Integer} default value! for this key => {" + key + "}", nfe);
                    }
                } else
                    Log.d(TAG, "Must have a {Integer} default value! for this key => {" + key + "}");
            }
        }
        return prefs.getInt(key, defaultInt);
    }

    /**
     * Gets a String from Shared Preferences.
     *
     * @param key The key, or name, of the preference.
     * @return The value.
     */
    public String getString(String key)
    {
        String defaultStr = "";
        if (!prefs.contains(key)) {
            {
                DefaultSettings settings = new DefaultSettings();
                Object value = settings.getValue(key);
                if (value != null)
                {
                    // Any non-null default is turned into text, so Integer 3 becomes "3". With no
                    // default, the result is "".
                    defaultStr = String.valueOf(value);
                }
            }
        }

        return prefs.getString(key, defaultStr);
    }


    /**
     * Sets a bool in Shared Preferences.
     *
     * @param key The key, or name, of the preference.
     * @param value The boolean value.
     */
    public void putBoolean(String key, boolean value) {
        beginEdit();
        // Going through beginEdit means that, in editing mode, the value joins the batch and is
        // applied only by applyAndClose.
        editor.putBoolean(key, value);
        applyPending();
    }

}
