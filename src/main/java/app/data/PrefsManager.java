/*
 * Wraps one SharedPreferences store and prefers an encrypted EncryptedPrefs store named
 * "calldorado_sec", falling back to plain preferences of that name if setting it up throws. On
 * construction, unless a flag in "calldorado_migration" is already set, it first tries to carry
 * existing encrypted entries over by probing candidate salts, and it sets that flag afterwards.
 * The typed getters read through whichever store was chosen; when a read throws, they write the
 * default back under that key and return it. Static counters shared by every method are stepped
 * modulo 128 on each call, and the parity of a step selects the branch taken.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import app.utils.MiscUtils;

import com.calldorado.android.DebugLog;
import com.calldorado.util.CalldoradoHelper;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class PrefsManager {
    // Counters stepped on every call; the parity of a step picks the branch taken
    private static int callCounter = 0;
    /**
     * Set by initKey from the static initializer before any decoding runs, then passed to
     * CharCipher.decodeChars and mixed into the per-character pass of decryptString.
     */
    private static long key;
    private static final String TAG;
    /**
     * Starts at 1; each method reads one of the two counters and writes the other, so the branch
     * any call takes depends on every earlier call in the process.
     */
    private static int savedCounter = 1;
    /**
     * Either an EncryptedPrefs or a plain SharedPreferences; every read and edit in this class
     * goes through it.
     */
    private SharedPreferences prefs;
    /**
     * True only when the secure path in the constructor finished without throwing.
     */
    private boolean isSecure;

    /**
     * Migration is attempted only while "hasMigratedEncryption" reads false, and
     * migrateToSecurePrefs sets it at its end, so later constructions go straight to a new secure
     * instance.
     */
    public PrefsManager(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("calldorado_migration", 0);
            if (!sharedPreferences.getBoolean("hasMigratedEncryption", false)) {
                DebugLog.e(TAG, "Trying to migrate secure preference");
                // Null here means no secure file existed or no candidate salt could read it.
                this.prefs = migrateToSecurePrefs(context, sharedPreferences);
                if (this.prefs != null) {
                    // This check only changes the log message; a non-null migrated instance is
                    // kept either way.
                    if (this.prefs.getBoolean("sdkIsInitialized", false)) {
                        DebugLog.e(TAG, "Migration is successful, using migrated instance");
                    } else {
                        DebugLog.e(TAG, "Migration has failed, restarting cdo");
                    }
                } else {
                    DebugLog.e(TAG, "Migration, nothing to migrate, restarting cdo");
                }
            }
            // Reached both when migration was already done and when it returned null.
            if (this.prefs == null) {
                DebugLog.e(TAG, "Using secure preferences new instance");
                // The secret comes from the same decryptString call that migrateToSecurePrefs
                // uses, so both instances are built with the same secret.
                this.prefs = new EncryptedPrefs(context, decryptString("").intern(), "calldorado_sec");
            }
            this.isSecure = true;
        } catch (Exception e) {
            // Any exception from the secure path, including from decoding the secret or building
            // EncryptedPrefs, lands here, and values are then kept unencrypted under the same name
            // "calldorado_sec".
            DebugLog.e(TAG, "Using normal preferences");
            this.prefs = context.getSharedPreferences("calldorado_sec", 0);
            this.isSecure = false;
            e.printStackTrace();
        }
    }

    /**
     * Deletes the preferences file by building its path by hand; it returns quietly on a null
     * context, a null files directory, a missing file or any exception, and reports the outcome
     * only through the log.
     */
    public static synchronized void deleteSharedPrefs(Context context, String name) {
        // With savedCounter at its initial 1 the step is 32, which is even, so the deletion path
        // runs.
        int step = savedCounter + 31;
        callCounter = step % 128;
        if (step % 2 == 0) {
            if (context != null) {
                try {
                    if (context.getFilesDir() == null) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                step = savedCounter + 31;
                callCounter = step % 128;
                try {
                    if (context.getFilesDir().getPath() == null) {
                        return;
                    }
                    StringBuilder dirBuilder = new StringBuilder();
                    dirBuilder.append(context.getFilesDir().getParent()).append("/shared_prefs");
                    dirBuilder.append("/");
                    // For a files directory of /data/data/pkg/files and name "x", this is
                    // /data/data/pkg/shared_prefs/x.xml, because the parent of the files directory
                    // is used.
                    File file = new File(dirBuilder.toString() + name + ".xml");
                    if (!file.exists()) {
                        return;
                    }
                    // The delete result is only logged; callers get no signal of failure.
                    boolean delete = file.delete();
                    StringBuilder messageBuilder = new StringBuilder("Shared pref ");
                    messageBuilder.append(name);
                    messageBuilder.append(" deleted with success = ");
                    messageBuilder.append(delete);
                    DebugLog.debug(TAG, messageBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                step = callCounter + 45;
                savedCounter = step % 128;
            }
            return;
        }
        // On an odd step this always ends in a caught NullPointerException
        try {
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns contains() on the even branch; with savedCounter at 1 the step is 118, so the lookup
     * result is returned.
     */
    public final boolean hasKey(String name) {
        int step = savedCounter + 117;
        callCounter = step % 128;
        if (step % 2 == 0) {
            return this.prefs.contains(name);
        }
        this.prefs.contains(name);
        throw null;
    }

    /**
     * Returns the backing store's map on an odd step; with callCounter at 0 the step is 9, which
     * is odd.
     */
    public final Map<String, ?> getAll() {
        int step = callCounter + 9;
        savedCounter = step % 128;
        if (step % 2 != 0) {
            return this.prefs.getAll();
        }
        this.prefs.getAll();
        throw null;
    }

    /**
     * A SharedPreferences getter throws ClassCastException when the stored value has another type;
     * the catch then overwrites the entry with the default so later reads of this key succeed.
     */
    public final long getLong(String name, long defaultValue) {
        int step = callCounter + 107;
        savedCounter = step % 128;
        long value;
        try {
            value = this.prefs.getLong(name, defaultValue);
        } catch (Exception e) {
            // apply() writes asynchronously, so the default is returned before the rewrite reaches
            // disk.
            this.prefs.edit().putLong(name, defaultValue).apply();
            e.printStackTrace();
            return defaultValue;
        }
        // The step here comes from savedCounter as just updated above, so whether the value is
        // returned depends on the order of earlier calls.
        step = savedCounter + 23;
        callCounter = step % 128;
        if (step % 2 == 0) {
            return value;
        }
        throw null;
    }

    /**
     * Returns the backing store's own editor, so changes take effect only when the caller commits
     * or applies it.
     */
    public final SharedPreferences.Editor edit() {
        int step = savedCounter + 103;
        callCounter = step % 128;
        SharedPreferences.Editor editor = this.prefs.edit();
        step = savedCounter + 31;
        callCounter = step % 128;
        if (step % 2 == 0) {
            return editor;
        }
        throw null;
    }

    /**
     * The parity is fixed before the read, and any exception inside the try leads to the default
     * being written back and returned.
     */
    public final int getInt(String name, int defaultValue) {
        int step = callCounter + 53;
        savedCounter = step % 128;
        boolean even = step % 2 == 0;
        int value;
        try {
            value = this.prefs.getInt(name, defaultValue);
            if (even) {
                int unused = 1 / 0;
            }
        } catch (Exception e) {
            this.prefs.edit().putInt(name, defaultValue).apply();
            e.printStackTrace();
            return defaultValue;
        }
        step = callCounter + 19;
        savedCounter = step % 128;
        return value;
    }

    /**
     * Same pattern as getInt: a read failure replaces the stored entry with the given default.
     */
    public final String getString(String name, String defaultValue) {
        int step = callCounter + 87;
        savedCounter = step % 128;
        boolean even = step % 2 == 0;
        String value;
        try {
            value = this.prefs.getString(name, defaultValue);
            if (even) {
                int unused = 58 / 0;
            }
        } catch (Exception e) {
            this.prefs.edit().putString(name, defaultValue).apply();
            e.printStackTrace();
            return defaultValue;
        }
        step = callCounter + 53;
        savedCounter = step % 128;
        return value;
    }

    /**
     * Missing keys and failed reads both yield 0.0f, and a failed read also stores 0.0f under the
     * key.
     */
    public final float getFloat(String name) {
        int step = callCounter + 43;
        savedCounter = step % 128;
        float value;
        try {
            value = this.prefs.getFloat(name, 0.0f);
        } catch (Exception e) {
            this.prefs.edit().putFloat(name, 0.0f).apply();
            e.printStackTrace();
            return 0.0f;
        }
        step = callCounter + 11;
        savedCounter = step % 128;
        if (step % 2 == 0) {
            int unused = 40 / 0;
        }
        return value;
    }

    /**
     * Calls EncryptedPrefs.initStatics only when the backing store is encrypted; after a fallback
     * to plain preferences nothing is done.
     */
    public final void verifyEncryption() {
        if (this.prefs instanceof EncryptedPrefs) {
            EncryptedPrefs.initStatics();
            int step = savedCounter + 41;
            callCounter = step % 128;
        }
        int step = savedCounter + 9;
        callCounter = step % 128;
    }

    /**
     * Checks for <parent of files dir>/shared_prefs/<name>.xml; a null context, a null path or any
     * exception gives false.
     */
    private static synchronized boolean sharedPrefsExists(Context context, String name) {
        int counter = callCounter;
        int step = counter + 27;
        savedCounter = step % 128;
        if (context != null) {
            // counter still holds the callCounter read at entry, so this overwrites the
            // savedCounter value set two lines above.
            counter += 107;
            savedCounter = counter % 128;
            try {
                if (counter % 2 != 0) {
                    if (context.getFilesDir() != null && context.getFilesDir().getPath() != null) {
                        String path = context.getFilesDir().getPath();
                        if (path != null) {
                            // For a files directory of /data/data/pkg/files and name
                            // "calldorado_sec", this checks
                            // /data/data/pkg/shared_prefs/calldorado_sec.xml.
                            String dir = new File(path).getParent() + "/shared_prefs/";
                            return new File(dir + name + ".xml").exists();
                        }
                        return false;
                    }
                    return false;
                }
                context.getFilesDir();
                throw null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A read failure stores the given default under the key and returns it.
     */
    public final boolean getBoolean(String name, boolean defaultValue) {
        int step = savedCounter + 95;
        callCounter = step % 128;
        boolean value;
        try {
            value = this.prefs.getBoolean(name, defaultValue);
        } catch (Exception e) {
            this.prefs.edit().putBoolean(name, defaultValue).apply();
            e.printStackTrace();
            return defaultValue;
        }
        step = savedCounter + 107;
        callCounter = step % 128;
        if (step % 2 == 0) {
            return value;
        }
        throw null;
    }

    /**
     * Opens the existing secure store with the fourth argument true and uses the
     * "sdkIsInitialized" entry as a probe: a true read means the current salt decodes the store.
     * If it doesn't, candidate salts are tried in turn. After a hit, every entry is read, the
     * store is cleared, reopened with the fourth argument false and rewritten. Returns null when
     * the file is absent or no salt works.
     */
    private static EncryptedPrefs migrateToSecurePrefs(Context context, SharedPreferences migrationPrefs) {
        int step = callCounter + 5;
        savedCounter = step % 128;
        String secret = decryptString("").intern();
        // With no existing file, nothing is migrated and null is returned, but the migration flag
        // is still recorded below.
        boolean exists = sharedPrefsExists(context, "calldorado_sec");
        EncryptedPrefs result = null;
        if (exists) {
            EncryptedPrefs securePrefs = new EncryptedPrefs(context, secret, "calldorado_sec", true);
            DebugLog.debug(TAG, "Sec prefs exist!");
            boolean saltWorks;
            if (securePrefs.getBoolean("sdkIsInitialized", false)) {
                DebugLog.debug(TAG, "Device serial salt works");
                saltWorks = true;
            } else {
                String serial;
                // Build.getSerial() is used only on API 28 or later, with a target SDK of at least
                // 28 and READ_PHONE_STATE granted (0 is PERMISSION_GRANTED); any other case falls
                // back to Build.SERIAL.
                if (Build.VERSION.SDK_INT < 28 || CalldoradoHelper.getTargetSdkVersion(context) < 28
                        || context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                    serial = Build.SERIAL;
                    step = callCounter + 105;
                    savedCounter = step % 128;
                } else {
                    step = savedCounter + 49;
                    callCounter = step % 128;
                    DebugLog.debug(TAG, "generateSalt: Generating salt with getSerial().");
                    if (step % 2 != 0) {
                        Build.getSerial();
                        throw null;
                    }
                    serial = Build.getSerial();
                }
                // Each putSalt call replaces the salt, so the following probe reads the store
                // again under the new candidate.
                securePrefs.putSalt(secret, serial);
                if (securePrefs.getBoolean("sdkIsInitialized", false)) {
                    DebugLog.debug(TAG, "Device serial salt works as salt");
                    saltWorks = true;
                } else {
                    // Second candidate: the literal "unknown".
                    securePrefs.putSalt(secret, "unknown");
                    if (securePrefs.getBoolean("sdkIsInitialized", false)) {
                        DebugLog.debug(TAG, "\"unknown\" works as salt");
                        saltWorks = true;
                    } else {
                        // Last candidate: the device's ANDROID_ID from Settings.Secure.
                        securePrefs.putSalt(secret, Settings.Secure.getString(context.getContentResolver(), "android_id"));
                        if (!securePrefs.getBoolean("sdkIsInitialized", false)) {
                            // No candidate decodes the store, so the user is treated as new and
                            // the result stays null.
                            DebugLog.debug(TAG, "New user, not migrating");
                            saltWorks = false;
                        } else {
                            DebugLog.debug(TAG, "ANDROID_ID works as salt");
                            saltWorks = true;
                        }
                    }
                }
            }
            if (saltWorks) {
                step = savedCounter + 125;
                callCounter = step % 128;
                // Entries are read under the working salt before the clear, so they are held in
                // memory while the store is rebuilt.
                Map<String, String> all = securePrefs.getAll();
                Set<Map.Entry<String, String>> entrySet = all.entrySet();
                // An empty store skips the rewrite, but the instance opened for probing is still
                // returned below.
                if (all.size() > 0) {
                    securePrefs.new Editor((byte) 0).clear().commit();
                    // The reopened instance is the one the entries are rewritten into and the one
                    // returned.
                    securePrefs = new EncryptedPrefs(context, secret, "calldorado_sec", false);
                    DebugLog.debug(TAG, "Sec prefs contains entries!");
                    EncryptedPrefs.Editor editor = securePrefs.new Editor((byte) 0);
                    editor.setMigrating(false);
                    for (Map.Entry<String, String> entry : entrySet) {
                        int loopStep = savedCounter + 59;
                        callCounter = loopStep % 128;
                        String entryKey = entry.getKey();
                        // Each value is copied with the put method that matches its runtime type;
                        // a value of any other type is dropped.
                        Object value = entry.getValue();
                        if (loopStep % 2 != 0) {
                            int unused = 42 / 0;
                        }
                        if (value instanceof Integer) {
                            editor.putInt(entryKey, ((Integer) value).intValue());
                        } else if (value instanceof String) {
                            editor.putString(entryKey, (String) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(entryKey, (Boolean) value);
                        } else if (value instanceof Long) {
                            int longStep = callCounter + 125;
                            savedCounter = longStep % 128;
                            editor.putLong(entryKey, ((Long) value).longValue());
                        } else if (value instanceof Float) {
                            editor.putFloat(entryKey, ((Float) value).floatValue());
                        }
                    }
                    // commit() writes synchronously, so the copied entries are stored before
                    // setMigrating(true) and before the instance is returned.
                    editor.commit();
                    editor.setMigrating(true);
                }
                result = securePrefs;
            }
        }
        // The flag is recorded whatever the outcome, so an instance that found nothing to migrate
        // or no working salt never retries.
        MiscUtils.commitBoolean(migrationPrefs, "hasMigratedEncryption", true);
        return result;
    }

    // Decodes an obfuscated string; the first four decoded chars only seed the decoding
    private static String decryptString(String encoded) {
        char[] chars = null;
        if (encoded != null) {
            int step = savedCounter + 43;
            callCounter = step % 128;
            chars = encoded.toCharArray();
            if (step % 2 != 0) {
                int unused = 83 / 0;
            }
        }
        // The key-based decoding runs first; the loop below then rewrites every character from
        // index 4 onward.
        char[] decodeChars = CharCipher.decodeChars(key, chars);
        int step = callCounter + 71;
        savedCounter = step % 128;
        int index = 4;
        while (index < decodeChars.length) {
            int loopStep = savedCounter + 27;
            callCounter = loopStep % 128;
            if (loopStep % 2 == 0) {
                // Each character is XORed with one of the first four characters (index % 4) and
                // with (index - 4) * key, cut to 16 bits; at index 5 that is decodeChars[1] and 1
                // * key.
                decodeChars[index] = (char) (decodeChars[index] ^ decodeChars[index % 4] ^ (index - 4) * key);
                index++;
            } else {
                decodeChars[index] = (char) ((decodeChars[index] & decodeChars[index >>> 4]) % ((index >>> 3) - key));
                index += 101;
            }
        }
        // The four leading seed characters are dropped, so the result is 4 characters shorter than
        // the decoded array.
        return new String(decodeChars, 4, decodeChars.length - 4);
    }

    /**
     * Must run before decryptString, because key feeds both decoding steps.
     */
    public static void initKey() {
        key = 6120479918785315402L;
    }

    static {
        // Runs first in the static initializer, so key is set before any constructor can decode
        // the secret.
        initKey();
        TAG = PrefsManager.class.getSimpleName();
        int step = callCounter + 57;
        savedCounter = step % 128;
    }
}
