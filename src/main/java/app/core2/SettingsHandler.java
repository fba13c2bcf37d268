/*
 * Holds the caller-screen settings as a persisted SettingsStore behind a singleton. The
 * constructor loads the store, adds defaults when it is empty, and adds DarkMode when the store
 * lacks it. Each public setter changes one entry's enabled state and saves at once. The is-getters
 * treat a missing entry as enabled. checkPermissions maps runtime permission state onto per-entry
 * flags and saves once at the end; the has-getters read -1 as no flag and any other value as a
 * flag.
 */
package app.core2;

import compat.PermissionCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.k1_2;

import com.calldorado.ui.settings.data_models.SettingFlag;

public class SettingsHandler {
    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile SettingsHandler instance;
    private SettingsStore settings;
    private Context appContext;

    private SettingsHandler(Context context) {
        // getInstance never passes null, so this return is only reachable by direct construction,
        // which would leave the instance without a store.
        if (context == null) return;

        appContext = context;

        settings = SettingsStore.load(appContext);

        // An empty store gets every default. A non-empty store that lacks DarkMode gets only that
        // entry, disabled, and is saved. Other missing keys are not added.
        if (settings.isEmpty()) {
            addDefaultSettings();
        } else if (!settings.containsKey("DarkMode")) {
            settings.add(new SettingEntry(new SettingKey("DarkMode"), false, new SettingFlag(-1), false));
            save();
        }
    }

    private void addDefaultSettings() {
        // Every default except DarkMode starts enabled, with flag -1, which the has-getters read
        // as no flag.
        settings.add(new SettingEntry(new SettingKey("MissedCalls"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("CompletedCalls"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("DismissedCalls"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("UnknownCalls"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("Contacts"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("YourLocation"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("ShowReminder"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("tutorials"), true, new SettingFlag(-1), true));
        settings.add(new SettingEntry(new SettingKey("DarkMode"), false, new SettingFlag(-1), false));
        save();

    }

    /**
     * Replaces the Contacts flag list with a single flag of value 1; checkPermissions calls this
     * when WRITE_CONTACTS is missing.
     */
    private void enableContactsFlag() {
        k1_2.f("Contacts", settings).setFlags(new SettingFlag[]{new SettingFlag(1)});
    }

    /**
     * Returns null while no instance exists and context is null; the first non-null context builds
     * the singleton.
     */
    public static SettingsHandler getInstance(Context context) {
        if (instance == null && context != null) {
            synchronized (SettingsHandler.class) {
                if (instance == null)
                    instance = new SettingsHandler(context);
            }
        }
        return instance;
    }

    private void enableLocationFlag() {
        k1_2.f("YourLocation", settings).setFlags(new SettingFlag[]{new SettingFlag(1)});
    }

    private void enableCallFlags() {
        k1_2.f("MissedCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(1)});
        k1_2.f("CompletedCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(1)});
        k1_2.f("DismissedCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(1)});
        k1_2.f("UnknownCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(1)});
    }

    public void setShowReminder(boolean b) {

        SettingEntry settingEntry = k1_2.f("ShowReminder", settings);
        if (settingEntry != null) {
            settingEntry.setEnabled(b);
        }
        save();
    }

    public void setMissedCalls(boolean b) {

        SettingEntry settingEntry = k1_2.f("MissedCalls", settings);
        if (settingEntry != null) {
            settingEntry.setEnabled(b);
        }
        save();
    }

    public boolean isDismissedCallsEnabled() {
        SettingEntry settingEntry = k1_2.f("DismissedCalls", settings);

        // A missing entry counts as enabled, so every is-getter defaults to true.
        return settingEntry == null || settingEntry.isEnabled();
    }

    public boolean isUnknownCallsEnabled() {
        SettingEntry settingEntry = k1_2.f("UnknownCalls", settings);
        return settingEntry == null || settingEntry.isEnabled();
    }

    public boolean hasDismissedCallsFlag() {
        // True when the current flag is anything other than -1. For example, it is 1 after
        // enableCallFlags.
        return settings.find(new SettingKey("DismissedCalls")).getFlag().value != -1;
    }

    public boolean hasCompletedCallsFlag() {
        return settings.find(new SettingKey("CompletedCalls")).getFlag().value != -1;
    }

    public boolean hasShowReminderFlag() {

        return settings.find(new SettingKey("ShowReminder")).getFlag().value != -1;
    }

    public boolean isLocationEnabled() {
        SettingEntry settingEntry = k1_2.f("YourLocation", settings);

        return settingEntry == null || settingEntry.isEnabled();
    }

    public boolean isMissedCallsEnabled() {
        SettingEntry settingEntry = k1_2.f("MissedCalls", settings);

        return settingEntry == null || settingEntry.isEnabled();
    }

    public boolean areAllCallsDisabled() {
        // Also requires Contacts to be off, unlike areCallTypesDisabled, which checks only the
        // four call types.
        return !isDismissedCallsEnabled() && !isContactsEnabled() && !isMissedCallsEnabled() && !isCompletedCallsEnabled() && !isUnknownCallsEnabled();
    }

    public boolean isCompletedCallsEnabled() {
        SettingEntry settingEntry = k1_2.f("CompletedCalls", settings);

        return settingEntry == null || settingEntry.isEnabled();
    }

    public void commit() {
        settings.commit();
    }

    /**
     * True when at least one of the four call types is off; Contacts is not counted.
     */
    public boolean hasDisabledCallType() {
        return (!isDismissedCallsEnabled() || !isMissedCallsEnabled() || !isCompletedCallsEnabled() || !isUnknownCallsEnabled());
    }

    public boolean isDarkModeEnabled() {
        SettingEntry settingEntry = k1_2.f("DarkMode", settings);
        // A missing entry would read as enabled even though the default is false. The constructor
        // makes sure the entry exists, so the stored value is what is read.
        return settingEntry == null || settingEntry.isEnabled();
    }

    public void reset() {
        settings.reset();

    }

    public boolean hasUnknownCallsFlag() {
        return settings.find(new SettingKey("UnknownCalls")).getFlag().value != -1;
    }

    public void setTutorials(boolean b) {
        SettingEntry settingEntry = k1_2.f("tutorials", settings);
        if (settingEntry != null)
            settingEntry.setEnabled(b);
        save();
    }

    private void resetLocationFlag() {
        // Called by checkPermissions when location permission is granted. It first sets 1 as the
        // current flag in the existing list, then replaces the list with a single -1 flag.
        this.setFlag(new SettingKey("YourLocation"), new SettingFlag(1));
        k1_2.f("YourLocation", settings).setFlags(new SettingFlag[]{new SettingFlag(-1)});
    }

    public void setLocationEnabled(boolean b) {
        SettingEntry settingEntry = k1_2.f("YourLocation", settings);
        if (settingEntry != null)
            settingEntry.setEnabled(b);
        save();
    }

    public boolean isShowReminderEnabled() {
        SettingEntry settingEntry = k1_2.f("ShowReminder", settings);
        return settingEntry == null || settingEntry.isEnabled();
    }

    public SettingFlag getShowReminderFlag() {
        return settings.find(new SettingKey("ShowReminder")).getFlag();
    }

    public void save() {
        SettingsStore.save(appContext, settings);
    }

    public boolean hasLocationFlag() {
        return settings.find(new SettingKey("YourLocation")).getFlag().value != -1;
    }

    public boolean hasMissedCallsFlag() {
        return settings.find(new SettingKey("MissedCalls")).getFlag().value != -1;
    }

    public void setUnknownCalls(boolean b) {
        SettingEntry settingEntry = k1_2.f("UnknownCalls", settings);
        if (settingEntry != null)
            settingEntry.setEnabled(b);

        save();
    }

    public boolean isContactsEnabled() {
        SettingEntry settingEntry = k1_2.f("Contacts", settings);
        return settingEntry == null || settingEntry.isEnabled();
    }

    public boolean hasActiveCallFlags() {
        // If all four flags equal 4, the result is false whatever the enabled states. Otherwise it
        // is true when any call type is enabled. For example, flags 4,4,4,1 with only MissedCalls
        // enabled gives true. The non-short-circuit | evaluates all four getters.
        return (getMissedCallsFlag().value != 4) || (getCompletedCallsFlag().value
                != 4) || (getDismissedCallsFlag().value != 4) || (getUnknownCallsFlag().value != 4) ? isMissedCallsEnabled() | isCompletedCallsEnabled() | isDismissedCallsEnabled() | isUnknownCallsEnabled() : false;
    }

    public SettingFlag getUnknownCallsFlag() {
        return settings.find(new SettingKey("UnknownCalls")).getFlag();
    }

    public void setDismissedCalls(boolean b) {
        SettingEntry settingEntry = k1_2.f("DismissedCalls", settings);
        if (settingEntry != null)
            settingEntry.setEnabled(b);

        save();
    }

    public boolean areCallTypesDisabled() {
        return !isDismissedCallsEnabled() && !isMissedCallsEnabled() && !isCompletedCallsEnabled() && !isUnknownCallsEnabled();
    }

    public boolean isTutorialsEnabled() {
        SettingEntry settingEntry = k1_2.f("tutorials", settings);

        return settingEntry == null || settingEntry.isEnabled();
    }

    public boolean isContactsFlagSet() {
        return settings.find(new SettingKey("Contacts")).isFlagSet();
    }

    @Override
    public String toString() {
        return "\nSettingsHandler {\n" +
                "  " + settings.toString() + "\n" +
                '}';
    }

    public void setContacts(boolean b) {
        SettingEntry settingEntry = k1_2.f("Contacts", settings);

        if (settingEntry != null)
            settingEntry.setEnabled(b);
        save();
    }

    public SettingFlag getLocationFlag() {
        return settings.find(new SettingKey("YourLocation")).getFlag();
    }

    private void resetContactsFlag() {
        this.setFlag(new SettingKey("Contacts"), new SettingFlag(1));

        k1_2.f("Contacts", settings).setFlags(new SettingFlag[]{new SettingFlag(-1)});
    }

    public void setDarkMode(boolean b) {
        SettingEntry settingEntry = k1_2.f("DarkMode", settings);

        if (settingEntry != null)
            settingEntry.setEnabled(b);
        save();
    }

    public SettingFlag getMissedCallsFlag() {
        return settings.find(new SettingKey("MissedCalls")).getFlag();
    }

    public boolean hasContactsFlag() {
        return settings.find(new SettingKey("Contacts")).getFlag().value != -1;
    }

    public boolean needsAttention() {
        // True when some call type is both disabled and flagged 4; for example, MissedCalls off
        // with flag 4 makes it true.
        return (!isDismissedCallsEnabled() && getDismissedCallsFlag().value == 4) || (!isMissedCallsEnabled() && getMissedCallsFlag().value
                == 4) || (!isCompletedCallsEnabled() && getCompletedCallsFlag().value == 4) || (!isUnknownCallsEnabled() && getUnknownCallsFlag().value == 4);
    }

    public void setCompletedCalls(boolean b) {
        SettingEntry settingEntry = k1_2.f("CompletedCalls", settings);
        if (settingEntry != null)
            settingEntry.setEnabled(b);

        save();
    }

    private void resetCallFlags() {
        this.setFlag(new SettingKey("MissedCalls"), new SettingFlag(1));
        this.setFlag(new SettingKey("CompletedCalls"), new SettingFlag(1));
        this.setFlag(new SettingKey("DismissedCalls"), new SettingFlag(1));
        this.setFlag(new SettingKey("UnknownCalls"), new SettingFlag(1));

        k1_2.f("MissedCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(-1)});
        k1_2.f("CompletedCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(-1)});
        k1_2.f("DismissedCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(-1)});
        k1_2.f("UnknownCalls", settings).setFlags(new SettingFlag[]{new SettingFlag(-1)});

    }

    /**
     * Each setter saves, so this writes the store four times.
     */
    public void enableAllCallTypes() {
        setMissedCalls(true);
        setCompletedCalls(true);
        setDismissedCalls(true);
        setUnknownCalls(true);
    }

    public SettingFlag getContactsFlag() {
        return settings.find(new SettingKey("Contacts")).getFlag();
    }

    public SettingFlag getDismissedCallsFlag() {
        return settings.find(new SettingKey("DismissedCalls")).getFlag();
    }

    public void disableAllCallTypes() {
        setMissedCalls(false);
        setCompletedCalls(false);
        setDismissedCalls(false);
        setUnknownCalls(false);
    }

    public SettingFlag getCompletedCallsFlag() {
        return settings.find(new SettingKey("CompletedCalls")).getFlag();
    }

    public String describeFlag(SettingFlag flag) {
        return SettingFlag.getDescription(appContext, flag);
    }

    public void checkPermissions() {
        // READ_PHONE_STATE decides the four call flags, WRITE_CONTACTS the Contacts flag, and
        // location accepts either coarse or fine. A granted permission takes the reset path; a
        // missing one sets flag 1. The single save at the end persists all three changes.
        boolean callLogPermissionGranted = PermissionUtil.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE);

        if (callLogPermissionGranted) {
            resetCallFlags();
        } else {
            enableCallFlags();
        }

        boolean contactsPermissionGranted = PermissionUtil.hasPermission(appContext, Manifest.permission.WRITE_CONTACTS);

        if (contactsPermissionGranted) {
            resetContactsFlag();
        } else {
            enableContactsFlag();
        }

        boolean locationPermissionGranted = PermissionCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || PermissionCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if (locationPermissionGranted) {
            resetLocationFlag();
        } else {
            enableLocationFlag();
        }

        save();
    }

    /**
     * Neither setFlag nor setFlags saves, so a caller must call save afterwards to persist the
     * change.
     */
    public void setFlag(SettingKey key, SettingFlag flag) {
        settings.find(key).getFlagList().setCurrent(flag);
    }

    public void setFlags(SettingKey key, SettingFlag... flags) {
        settings.find(key).setFlags(flags);
    }
}
