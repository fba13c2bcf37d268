/*
 * Reacts to package replacement. When this app itself is replaced, it performs the handshake. For
 * a general package-replaced broadcast, it compares the package from the data URI with a string
 * obtained reflectively from the context. On a match it performs the handshake and stops;
 * otherwise it logs the skip and forwards the intent. Other actions are forwarded directly, and
 * reflected names come from decodeString over encodedBytes.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.SyncHelper;

public class PackageReplacedHandler extends AbstractChainReceiver {
    /**
     * Input table for decodeString; entries 5 and 38 also supply the keys at the call sites.
     */
    public static final byte[] encodedBytes = {6, 36, 7, -124, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    public static final String TAG = PackageReplacedHandler.class
            .getSimpleName();

    public PackageReplacedHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        try {
            // ACTION_MY_PACKAGE_REPLACED is delivered only to the replaced app itself, so the
            // handshake runs without any package comparison, and the intent is not forwarded
            // afterwards.
            if (intent.getAction().equals(
                    Intent.ACTION_MY_PACKAGE_REPLACED) && isActive) {
                CalldoradoLog.debug(TAG, " processing intent ...");
                currentIntent = intent;
                SyncHelper.performHandshake(context, TAG);
            } else if (intent.getAction().equals(
                    Intent.ACTION_PACKAGE_REPLACED) && isActive) {
                CalldoradoLog.debug(TAG, " processing intent ... replaced2");
                Uri data = intent.getData();
                if (data != null) {
                    // The URI is lower-cased before "package:" is stripped; for example,
                    // "package:Com.Example.App" becomes "com.example.app". The pattern has no
                    // regex metacharacters, so replaceAll acts as a literal replace.
                    String packageData = data.toString().trim().toLowerCase()
                            .replaceAll("package:", "");
                    // resolves a class and a method from encoded names and calls it on the context
                    String reflected;
                    try {
                        byte classKey = encodedBytes[38];
                        Class<?> targetClass = Class.forName(decodeString(classKey, classKey, (byte) (classKey + 1)));
                        byte methodKey = (byte) (encodedBytes[5] - 1);
                        reflected = (String) targetClass.getMethod(decodeString(methodKey, methodKey, encodedBytes[38]), (Class<?>[]) null)
                                .invoke(context, (Object[]) null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // Both sides are trimmed and lower-cased, so differences in case or
                    // surrounding spaces do not prevent a match.
                    if (packageData.equals(reflected.trim().toLowerCase())) {
                        // The second lookup only feeds the log line below.
                        String reflectedAgain;
                        try {
                            byte classKey = encodedBytes[38];
                            Class<?> targetClass = Class.forName(decodeString(classKey, classKey, (byte) (classKey + 1)));
                            byte methodKey = (byte) (encodedBytes[5] - 1);
                            reflectedAgain = (String) targetClass.getMethod(decodeString(methodKey, methodKey, encodedBytes[38]), (Class<?>[]) null)
                                    .invoke(context, (Object[]) null);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        CalldoradoLog.debug(TAG, "PackageData="
                                + data.toString().trim().toLowerCase()
                                .replaceAll("package:", "")
                                + ", AppPackageName="
                                + reflectedAgain.trim().toLowerCase());
                        CalldoradoLog
                                .debug(TAG,
                                        "Running upgrading logic");
                        // currentIntent is recorded on this path only when the package matches; a
                        // non-matching package-replaced intent leaves it unchanged.
                        currentIntent = intent;
                        SyncHelper.performHandshake(context, TAG);

                        return;
                    }
                }
                // Reached when the package does not match, or when there is no data URI; with no
                // data nothing is logged.
                if (data != null) {
                    String reflected;
                    try {
                        byte classKey = encodedBytes[38];
                        Class<?> targetClass = Class.forName(decodeString(classKey, classKey, (byte) (classKey + 1)));
                        byte methodKey = (byte) (encodedBytes[5] - 1);
                        reflected = (String) targetClass.getMethod(decodeString(methodKey, methodKey, encodedBytes[38]), (Class<?>[]) null)
                                .invoke(context, (Object[]) null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    CalldoradoLog
                            .debug(TAG,
                                    "Skipping upgrade of this package="
                                            + data.toString().trim()
                                            .toLowerCase()
                                            .replaceAll("package:", "")
                                            + ", Calldorado app listening="
                                            + reflected.trim().toLowerCase());
                }

                // Unlike a matched package, a non-matching one continues down the chain.
                if (nextHandler != null) {
                    nextHandler.dispatch(intent);
                }
                return;
            } else if (nextHandler != null) {
                nextHandler.dispatch(intent);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // decodes a string out of encodedBytes; size is reused as the step after the first byte
    public static String decodeString(int lengthKey, short offsetKey, short valueKey) {
        int value = 103 - valueKey * 6;
        int index = offsetKey * 22 + 4;
        int size = 23 - lengthKey * 9;
        byte[] data = PackageReplacedHandler.encodedBytes;
        byte[] result = new byte[size];
        decode: {
            int pos;
            int length;
            if (data == null) {
                value = index;
                pos = 0;
                length = size;
                index = value;
            } else {
                int first = 0;
                pos = first + 1;
                // The first byte is written before the table is read, so a one-byte result returns
                // without reading any table entry.
                result[first] = (byte) value;
                if (pos == size) {
                    break decode;
                }
                // The table is read from offsetKey * 22 + 4 upward without skipping; each later
                // byte is the previous one minus that entry minus 8.
                byte next = data[index];
                length = size;
                size = next;
            }
            while (true) {
                value = value + -size - 8;
                int current = pos;
                index++;
                pos = current + 1;
                result[current] = (byte) value;
                // length keeps the original size, because size now holds table entries.
                if (pos == length) {
                    break;
                }
                size = data[index];
            }
        }
        return new String(result, 0);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased generic cast lets any throwable leave undeclared; the method never returns
        // normally.
        throw (T) thrown;
    }
}
