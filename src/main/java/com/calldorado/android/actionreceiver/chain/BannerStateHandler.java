/*
 * Handles the banner-state broadcast as one link in a chain of handlers. When the action matches
 * and the handler is active, it reads a boolean extra and twice resolves a string by reflection on
 * the application context. It stores the boolean in the client config only when that string and
 * the intent's target package are both valid. Any other action is passed to the next handler, if
 * one is set. Reflection targets are built at run time by decodeString from the shared
 * encodedBytes table, and every failure is rethrown unchecked through sneakyThrow.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.data.StringChecks;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;

public class BannerStateHandler extends AbstractChainReceiver {
    /**
     * Input table read by decodeString; some entries also serve as keys at the call sites, so
     * changing any byte can change the names that get decoded.
     */
    public static final byte[] encodedBytes = {73, -118, -115, -109, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    public static final String TAG = BannerStateHandler.class
            .getSimpleName();

    public BannerStateHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        try {
            if (intent.getAction().equals(
                    "com.calldorado.android.intent.BANNERSTATE") && isActive) {
                CalldoradoLog.debug(TAG, " processing intent ...");
                currentIntent = intent;
                // The state defaults to true when the intent carries no "bannerState" extra.
                boolean bannerState = intent.getBooleanExtra("bannerState",
                        true);
                // resolves a class and a method from encoded names and calls it on the application context
                Context applicationContext = context.getApplicationContext();
                String reflected;
                try {
                    // Both keys come from table entries rather than literals, so the decoded class
                    // name depends on this table as well as on decodeString's formula.
                    byte classKey = (byte) (encodedBytes[5] - 1);
                    Class<?> targetClass = Class.forName(decodeString(classKey, (byte) -classKey, encodedBytes[38]));
                    byte methodKey = encodedBytes[38];
                    byte methodOffset = (byte) -encodedBytes[4];
                    reflected = (String) targetClass.getMethod(decodeString(methodKey, methodOffset, (byte) (methodOffset & 3)), (Class<?>[]) null)
                            .invoke(applicationContext, (Object[]) null);
                } catch (Throwable t) {
                    // Invoking through reflection wraps the called method's own exception in an
                    // InvocationTargetException; unwrapping with getCause rethrows the real
                    // failure, and a throwable with no cause is rethrown as is.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                CalldoradoLog.debug(TAG, "Current packagename = "
                        + reflected
                        + " : Sending packagename = "
                        + currentIntent.getPackage());
                // Same lookup repeated; this second result, not the logged one, decides whether
                // the config is updated.
                Context applicationContext1 = context.getApplicationContext();
                String reflectedAgain;
                try {
                    byte classKey = (byte) (encodedBytes[5] - 1);
                    Class<?> targetClass = Class.forName(decodeString(classKey, (byte) -classKey, encodedBytes[38]));
                    byte methodKey = encodedBytes[38];
                    byte methodOffset = (byte) -encodedBytes[4];
                    reflectedAgain = (String) targetClass.getMethod(decodeString(methodKey, methodOffset, (byte) (methodOffset & 3)), (Class<?>[]) null)
                            .invoke(applicationContext1, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // Both the reflected string and the intent's explicit package must pass
                // StringChecks.isValid; if either fails, the state is dropped with no log line.
                if (StringChecks.isValid(reflectedAgain)
                        && StringChecks.isValid(currentIntent.getPackage())) {
                    CalldoradoLog
                            .debug(TAG, "from an cia application and in the CIA/KA App");
                    ClientConfig cc = calldoradoApplication.getConfig();
                    cc.setBannerState(bannerState);
                }
                // A matched banner intent ends the chain here, whether or not the state was
                // stored.
                return;
            }
            if (nextHandler != null) {
                nextHandler.dispatch(intent);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves dispatch unchanged through sneakyThrow, so the
            // method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // decodes a string out of encodedBytes
    public static String decodeString(short lengthKey, int offsetKey, int valueKey) {
        int length = lengthKey * 9 + 14;
        int value = valueKey * 6 + 97;
        byte[] data = BannerStateHandler.encodedBytes;
        int index = offsetKey + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            value = index + -last - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            // index is advanced before it is read, so the first table entry used is data[offsetKey
            // + 5].
            index++;
            result[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // String(byte[], 0) maps each byte to one char with a zero high byte, so a
                // negative byte becomes a char from U+0080 to U+00FF and is not decoded as UTF-8.
                return new String(result, 0);
            }
            value = value + -data[index] - 8;
            pos = next;
        }
    }

    /**
     * The generic cast is erased at run time, so a checked throwable escapes without being
     * declared; the RuntimeException return type exists only so callers can write "throw
     * sneakyThrow(t)", and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
