/*
 * Decides when to request a data send and broadcasts that request. init runs startup handling when
 * package info is present, creates a PacemakerBroadcaster and then calls checkForSend.
 * checkForSend compares server and client ids from ClientConfig and calls triggerSend on a
 * mismatch; triggerSend builds a TRIGGER_SEND intent carrying a caller label, addresses it to a
 * package name fetched through a reflective call on the context, and broadcasts it. Class and
 * method names for that call come from decodeString, which reads the static byte table filled by
 * initStatics.
 */
package app.data;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.PackageInfo2;

public class SendManager {
    /**
     * Byte table read by decodeString and triggerSend; assigned in initStatics from the static
     * initializer.
     */
    private static byte[] encodedBytes = null;
    private static final String TAG;
    private static int sendLimit;

    static {
        initStatics();
        TAG = SendManager.class.getSimpleName();
    }

    /**
     * Startup handling is skipped when the client config has no package info, but the broadcaster
     * and the send check run either way.
     */
    public static void init(Context context) {
        PackageInfo2 packageInfo = CalldoradoApplication.getInstance(context).getClientConfig().getPackageInfo();
        if (packageInfo != null) {
            new StartupHelper();
            StartupHelper.handle(context, packageInfo);
        }
        new PacemakerBroadcaster(context, TAG);
        // The "protection" label is passed on as the "from" extra if a send is triggered.
        checkForSend(context, "protection");
    }

    public static void triggerSend(Context context, String from) {
        // String.valueOf turns a null label into "null", so logging never throws here.
        CalldoradoLog.debug(TAG, "TRIGGER_SEND called from ".concat(String.valueOf(from)));
        Intent intent = new Intent("com.calldorado.android.intent.TRIGGER_SEND");
        intent.putExtra("from", from);
        String packageName;
        try {
            byte[] table = encodedBytes;
            byte classSeed = table[38];
            // Seeds taken from the table feed decodeString to produce a class name and a method
            // name; the method is called on the context with no arguments, and its String result
            // becomes the target package.
            Class<?> lookupClass = Class.forName(decodeString(classSeed, classSeed, classSeed));
            byte methodSeed = (byte) (table[8] - 1);
            packageName = (String) lookupClass.getMethod(decodeString(methodSeed, methodSeed, methodSeed), (Class<?>[]) null)
                    .invoke(context, (Object[]) null);
        } catch (Throwable e) {
            // Reflection wraps exceptions from the called method, so the cause is unwrapped to
            // rethrow the method's own exception unchecked.
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
        // setPackage limits delivery to the package name obtained above.
        intent.setPackage(packageName);
        PacemakerBroadcaster.broadcastIntent(context, intent);
    }

    public static void checkForSend(Context context, String from) {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        String tag = TAG;
        StringBuilder stringBuilder = new StringBuilder("checkForSend cfg.getSSTID(): ");
        stringBuilder.append(config.getSSTID());
        stringBuilder.append(", cfg.getCSTID(): ");
        stringBuilder.append(config.getCSTID());
        stringBuilder.append(", cfg.getSCLID(): ");
        stringBuilder.append(config.getSCLID());
        CalldoradoLog.debug(tag, stringBuilder.toString());
        // A settings-id mismatch triggers a send on its own; the changelist ids are compared only
        // when the ids match and a trigger config exists.
        if (config.getSSTID() != config.getCSTID()) {
            CalldoradoLog.debug(tag, "checkForSend server settings != client settings");
            triggerSend(context, from);
        } else if (config.getTriggerConfig() != null && config.getSCLID() != config.getTriggerConfig().id) {
            CalldoradoLog.debug(tag, "checkForSend server changelist != client changelist");
            triggerSend(context, from);
        }
    }

    private static void initStatics() {
        encodedBytes = new byte[]{};
        sendLimit = 10;
    }

    // Builds a string from the encoded table, each byte being an offset from the previous one
    private static String decodeString(short valueSeed, short lengthSeed, byte indexSeed) {
        byte[] table = encodedBytes;
        // With all three seeds 0, reading starts at table[4], the output is 23 bytes long and its
        // first byte is 97; each later byte is the previous one plus table[index] - 8.
        int index = (indexSeed * 22) + 4;
        // A lengthSeed of 3 or more makes length 23 - 27 = -4 or lower, so the array allocation
        // throws NegativeArraySizeException.
        int length = 23 - (lengthSeed * 9);
        int current = (valueSeed * 6) + 97;
        byte[] out = new byte[length];
        int position = 0;
        if (table == null) {
            current = index + current - 8;
            index++;
        }
        while (true) {
            int next = position + 1;
            out[position] = (byte) current;
            if (next == length) {
                // This String constructor puts each byte into the low 8 bits of a char with a zero
                // high byte.
                return new String(out, 0);
            }
            current = current + table[index] - 8;
            index++;
            position = next;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns this cast into no check, so a checked throwable escapes without
        // being declared; the RuntimeException return type lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
