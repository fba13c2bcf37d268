/*
 * Handles priority broadcasts on active handlers in one of two ways. When the intent has both
 * "clid" and "spid" extras, updatePriorityScreen compares the remote spid with the local
 * screen-priority id and the legacy spid. If it matches neither, it saves the local id as the
 * legacy spid and triggers a send. Otherwise checkSettingsChange applies the intent's boolean
 * extras as new settings, but only when the intent's package equals the package returned by a
 * reflective call on the context. A change bumps the settings revision and triggers a send.
 * decodeString builds the reflective names from stringTable and decodeSeed.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.data.ScreenPrioManager;
import app.data.SendManager;
import app.utils.MiscUtils;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.Setting;

public class SettingsChangeHandler extends AbstractChainReceiver {

    /**
     * The byte table that decodeString reads its step values from.
     */
    public static final byte[] stringTable = {22, 95, -9, -37, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14,
            -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    /**
     * Only the lowest bit is used: 199 & 1 is 1.
     */
    public static int decodeSeed = 199;
    public static final String logTag = SettingsChangeHandler.class.getSimpleName();

    public SettingsChangeHandler(Context context) {

        super(context);

    }
    @Override
    public final void dispatch(Intent intentIn) {

        if (intentIn.getAction().equals("com.calldorado.android.intent.PRIORITY") && isActive) {
            CalldoradoLog.debug(logTag, " processing intent ...");
            currentIntent = intentIn;
            // Both extras are needed for the priority path; if either one is missing, the intent
            // is treated as a settings change.
            boolean hasClid = intentIn.getStringExtra("clid") != null;
            boolean hasSpid = intentIn.getStringExtra("spid") != null;

            if (!hasClid || !hasSpid)  {
                checkSettingsChange(context, intentIn);
            } else {
                updatePriorityScreen(intentIn);
            }
        } else {
            if (nextHandler != null) {
                nextHandler.dispatch(intentIn);
            }
        }
    }

    private void updatePriorityScreen(Intent intentIn) {

        String remoteSpid = null;
        if (intentIn.getStringExtra("spid") != null) {
            remoteSpid = intentIn.getStringExtra("spid");
        }

        // Without an "spid" extra nothing is compared or sent.
        if(remoteSpid == null) {
            return;
        }

        ScreenPrioManager screenPrioManager = calldoradoApplication.getScreenPrioManager();

        String localSpid;

        // With no screen priority set, "0" stands in as the local id for the comparison.
        if (screenPrioManager.getScreenPrio() != null)
            localSpid = screenPrioManager.getScreenPrio().id;
        else
            localSpid = "0";

        String legacySpid = calldoradoApplication.getScreenPrioManager().getLegacySpid();
        // Example: local "5", remote "7", legacy "3" saves "5" as the legacy spid and triggers a
        // send; a remote of "5" or "3" does nothing.
        if (!localSpid.equals(remoteSpid) && !remoteSpid.equals(legacySpid)) {

            calldoradoApplication.getScreenPrioManager().setLegacySpid(localSpid);
            new SendManager();
            SendManager.triggerSend(context, logTag);

        }
    }

    public static void checkSettingsChange(Context context, Intent intentIn) {
        String packageNameUser = intentIn.getPackage();

        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();

        // With a null package or config the update is skipped, but the logging block after this if
        // still runs, including its own reflective call.
        if (packageNameUser != null && config != null) {

            // Reflective call through encoded class and method names
            Object currentPackage;
            try {
                byte[] table = stringTable;
                byte first = table[38];
                Class<?> target = Class.forName(decodeString(first, (byte) (first + 1), table[38]));
                byte seed = (byte) (decodeSeed & 1);
                byte second = table[38];
                currentPackage = target.getMethod(decodeString(seed, second, (byte) (second + 1)), null)
                        .invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
            }

            // Compared as Objects, so a result that is not an equal String never matches, and the
            // settings stay unchanged.
            if (packageNameUser.equals(currentPackage)) {
                Setting t0 = config.getSettings();

                // Each extra defaults to the current value, so absent extras keep the current
                // setting and only extras that are present can change it.
                Setting t1 =
                        new Setting(intentIn.getBooleanExtra("wic", t0.wic),
                                intentIn.getBooleanExtra("wic_in_contacts", t0.wicInContacts),
                                intentIn.getBooleanExtra("redial", t0.redial),
                                intentIn.getBooleanExtra("redial_in_contacts", t0.redialInContacts),
                                intentIn.getBooleanExtra("missed_call", t0.missedCall),
                                intentIn.getBooleanExtra("missed_call_in_contacts", t0.missedCallInContacts),
                                intentIn.getBooleanExtra("completed_call", t0.completedCall),
                                intentIn.getBooleanExtra("completed_call_in_contacts", t0.isCompletedCallInContacts()),
                                intentIn.getBooleanExtra("unknown_caller", t0.unknownCaller),
                                intentIn.getBooleanExtra("location_enabled", t0.locationEnabled),
                                intentIn.getBooleanExtra("tutorials_enabled", t0.tutorialsEnabled),
                                intentIn.getBooleanExtra("notifications_enabled", t0.notificationsEnabled));

                // Compares the text forms of each of the twelve flags, old against new; any one
                // that differs counts as a change.
                boolean hasChange = (!String.valueOf(t0.wic).equals(String.valueOf(t1.wic)))
                        || (!String.valueOf(t0.wicInContacts).equals(String.valueOf(t1.wicInContacts)))
                        || (!String.valueOf(t0.completedCall).equals(String.valueOf(t1.completedCall)))
                        || (!String.valueOf(t0.isCompletedCallInContacts())
                                .equals(String.valueOf(t1.isCompletedCallInContacts())))
                        || (!String.valueOf(t0.locationEnabled).equals(String.valueOf(t1.locationEnabled)))
                        || (!String.valueOf(t0.missedCall).equals(String.valueOf(t1.missedCall)))
                        || (!String.valueOf(t0.missedCallInContacts).equals(String.valueOf(t1.missedCallInContacts)))
                        || (!String.valueOf(t0.redial).equals(String.valueOf(t1.redial)))
                        || (!String.valueOf(t0.redialInContacts).equals(String.valueOf(t1.redialInContacts)))
                        || (!String.valueOf(t0.unknownCaller).equals(String.valueOf(t1.unknownCaller)))
                        || (!String.valueOf(t0.tutorialsEnabled).equals(String.valueOf(t1.tutorialsEnabled)))
                        || (!String.valueOf(t0.notificationsEnabled).equals(String.valueOf(t1.notificationsEnabled)));

                MiscUtils.logConcatBoolean(hasChange, "Changes detected = ", logTag);
                if (hasChange) {
                    // The new settings are saved and the revision is raised by one before the send
                    // is triggered.
                    config.setSettings(t1, logTag);

                    config.setSettingsRevision((config.getSettingsRevision() + 1));
                    new SendManager();
                    SendManager.triggerSend(context, logTag);
                }
                CalldoradoLog.debug(logTag, "New settings from dev: " + t1.toString());
                CalldoradoLog.debug(logTag, "Current settings: " + t0.toString());
            }
        }
        // Logs the intent's package and the context's package whether or not the settings were
        // applied.
        StringBuilder builder = new StringBuilder("Packagename from intent: ").append(packageNameUser)
                .append(", current context packagename: ");
        String currentPackageName;
        try {
            byte[] table = stringTable;
            byte first = table[38];
            Class<?> target = Class.forName(decodeString(first, (byte) (first + 1), table[38]));
            byte seed = (byte) (decodeSeed & 1);
            byte second = table[38];
            currentPackageName = (String) target.getMethod(decodeString(seed, second, (byte) (second + 1)), null)
                    .invoke(context, null);
        } catch (Throwable e) {
            // Unwraps and rethrows the same way as the earlier reflective call: the cause if
            // present, otherwise the exception itself.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        MiscUtils.appendAndLog(builder, currentPackageName, logTag);
    }

    // Decodes an obfuscated string from stringTable
    public static String decodeString(int seed, short offsetKey, short lengthKey) {
        // The read index starts at 25 - offsetKey*22 and the output has 23 - lengthKey*9 bytes, so
        // offsetKey 1 starts at 3 and lengthKey 0 gives 23 bytes. The index is raised before each
        // read, so the first entry used is the one after the start.
        int index = 25 - offsetKey * 22;
        byte[] table = stringTable;
        int value = seed * 6 + 97;
        int length = 23 - lengthKey * 9;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            value = value + index - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                // Bytes map to chars U+0000–U+00FF because the high byte passed is 0.
                return new String(out, 0);
            }
            value = value + table[index] - 8;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable, checked or not, escape without a throws clause.
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
