/*
 * Handles package-removal and data-clear broadcasts. For the two data-cleared actions, it takes
 * the package name from an extra or from the intent data and compares it with a string obtained
 * reflectively from the context. For any other package, it increments the trigger count and
 * appends the name to the trigger config. A matching action then initializes the send manager and
 * ends the chain, while unmatched actions go to the next handler. Reflected names are produced by
 * decodeString from encodedBytes.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.data.SendManager;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.TriggerConfig;

import java.util.ArrayList;

public class PackageRemovedHandler extends AbstractChainReceiver {
    /**
     * Input table read by decodeString; entry 38 is also passed as all three keys for the method
     * name.
     */
    public static final byte[] encodedBytes = {103, 27, -22, -115, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    /**
     * Only the low bit is used, as every key for the class name: with 159 each key is 1. Because
     * the field is public and mutable, changing it changes the class that is looked up.
     */
    public static int seed = 159;
    public static final String TAG = PackageRemovedHandler.class
            .getSimpleName();

    public PackageRemovedHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        try {
            // isActive is tested first, so an inactive handler passes all four actions to the next
            // handler.
            if (isActive && (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)
                    || intent.getAction().equals("com.calldorado.android.intent.DATA_CLEARED"))) {
                CalldoradoLog.debug(TAG, " processing intent ... "
                        + intent.getAction());
                currentIntent = intent;
                // Only the two data-cleared actions touch the trigger config; the removal actions
                // go straight to the send manager.
                if (intent.getAction().equals(
                        "com.calldorado.android.intent.DATA_CLEARED")
                        || intent.getAction().equals(
                        Intent.ACTION_PACKAGE_DATA_CLEARED)) {
                    try {
                        ClientConfig clientConfig = calldoradoApplication.getConfig();

                        String packageName = intent.getStringExtra("packageName");
                        // Falls back to the scheme-specific part of the data URI; for example,
                        // "package:com.example.app" yields "com.example.app".
                        if (packageName == null && intent.getData() != null) {
                            packageName = intent.getData().getSchemeSpecificPart();
                        }
                        if (packageName == null) {
                            // This return leaves dispatch entirely, so the send manager is not
                            // initialized either.
                            return;
                        }
                        // resolves a class and a method from encoded names and calls it on the context
                        Object reflected;
                        try {
                            byte classKey = (byte) (seed & 1);
                            Class<?> targetClass = Class.forName(decodeString(classKey, classKey, classKey));
                            byte methodKey = encodedBytes[38];
                            reflected = targetClass.getMethod(decodeString(methodKey, methodKey, methodKey), (Class<?>[]) null)
                                    .invoke(context, (Object[]) null);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // A match means the cleared package is the one the reflected call reports,
                        // and such an event is neither counted nor sent. Since String.equals is
                        // used, a result that is not a String never matches.
                        if (packageName.equals(reflected)) {
                            return;
                        }
                        TriggerConfig triggerConfig = clientConfig
                                .getTriggerConfig();
                        if (triggerConfig == null) {
                            // With no stored config a fresh TriggerConfig is used, so the
                            // increment and the append still take place.
                            triggerConfig = new TriggerConfig();
                        }
                        triggerConfig.count++;

                        ArrayList<String> packageNames = triggerConfig.packageNames;
                        if (packageNames == null) {
                            packageNames = new ArrayList<String>();
                        }
                        // Names are not de-duplicated: the same package cleared twice is listed
                        // twice and counted twice.
                        packageNames.add(packageName);
                        triggerConfig.packageNames = packageNames;
                        // The object is written back through the setter even when it came from
                        // getTriggerConfig.
                        clientConfig.setTriggerConfig(triggerConfig);

                    } catch (Exception e) {
                        // An Exception from the lookup or the update is only printed, and
                        // processing continues to the send manager; an Error goes on to the outer
                        // catch.
                        e.printStackTrace();
                    }

                }
                new SendManager();
                SendManager.init(context);
                return;
            }
            if (nextHandler != null) {
                nextHandler.dispatch(intent);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // decodes a string out of encodedBytes
    public static String decodeString(short valueKey, byte lengthKey, byte offsetKey) {
        int length = lengthKey * 9 + 14;
        int value = 103 - valueKey * 6;
        int index = 25 - offsetKey * 22;
        byte[] data = PackageRemovedHandler.encodedBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            value = value + last - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            result[pos] = (byte) value;
            if (pos == last) {
                // Each byte becomes one char with a zero high byte, giving chars no higher than
                // U+00FF.
                return new String(result, 0);
            }
            pos++;
            value = value + data[index] - 8;
        }
    }

    /**
     * The erased generic cast lets any throwable leave undeclared; the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
