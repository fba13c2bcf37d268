/*
 * Passes phone-number lookups between apps through broadcasts. sendSearch encrypts a number with a
 * fresh IV, sends it with the search action to the package returned by a reflective call on the
 * context, and then notifies ManualSearchManager. On the receiving side, an active handler's
 * dispatch decrypts the "phone" extra with the "iv" extra and enqueues a job on
 * CalldoradoCommunicationService. That job carries the plain number and the isAb, manualSearch and
 * searchFromWic flags. decodeString builds the class and method names for the reflective call from
 * stringTable.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.service.CalldoradoCommunicationService;
import com.calldorado.util.ByteEncoding;
import com.calldorado.util.CryptoUtils;
import com.calldorado.util.SyncHelper;

import java.io.IOException;

public class SearchActionHandler extends AbstractChainReceiver {
    /**
     * The byte table that decodeString reads its starting values and step values from.
     */
    public static final byte[] stringTable = {86, -37, -14, -49, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14,
            -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    public static final String logTag = SearchActionHandler.class.getSimpleName();

    public SearchActionHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intentIn) {
        if (intentIn.getAction().equals("com.calldorado.android.intent.SEARCH") && isActive) {
            CalldoradoLog.debug(logTag, " processing intent ...");
            currentIntent = intentIn;
            processReply();
        } else {
            if (nextHandler != null) {
                nextHandler.dispatch(intentIn);
            }
        }
    }

    private void processReply() {
        CalldoradoLog.debug(logTag, "processReply()");
        String encryptedPhoneNr = currentIntent.getStringExtra("phone");
        byte[] iv = currentIntent.getByteArrayExtra("iv");

        // Without a "phone" extra nothing is enqueued and the intent is not forwarded.
        if (encryptedPhoneNr != null) {
            try {
                // The "phone" extra holds text-encoded ciphertext, so it is turned back into raw
                // bytes first. getBytes with a named charset can throw
                // UnsupportedEncodingException, an IOException, which the outer catch handles.
                byte[] cipherText = ByteEncoding.decode(encryptedPhoneNr.getBytes("UTF-8"));
                if (cipherText == null) {
                    return;
                }

                // The "iv" extra must be the IV used when encrypting; a null result stops the
                // search.
                String phone = CryptoUtils.decryptToString(cipherText, iv);
                if (phone == null) {
                    return;
                }

                CalldoradoLog.debug(logTag, "starting search request " +
                    "  manualSearch: " + this.currentIntent.getBooleanExtra("manualSearch", false));
                boolean isAb = currentIntent.getBooleanExtra("isAb", false);

                boolean manualSearch = currentIntent.getBooleanExtra("manualSearch", false);
                boolean searchFromWic = currentIntent.getBooleanExtra("searchFromWic", false);
                // The manual-search flag is saved in the config before the job is enqueued.
                calldoradoApplication.getClientConfig().setManualSearch(manualSearch);

                Intent i = new Intent();
                // The bundle from SyncHelper is added first, so the explicit extras put afterwards
                // replace any entries with the same keys.
                Bundle extras = SyncHelper.createBundle(context, "search");
                i.putExtras(extras);
                i.putExtra("phone", phone);
                i.putExtra("isAb", isAb);
                i.putExtra("manualSearch", manualSearch);
                i.putExtra("searchFromWic", searchFromWic);

                try {
                    // Failures to enqueue are printed and not rethrown, so dispatch returns
                    // normally.
                    CalldoradoCommunicationService.enqueue(context, i, "SearchReceiver");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendSearch(final Context context, String phoneNumber, boolean isAb) {

        // While searchInProgress is true, later calls return at once. The flag is set to true
        // below and nothing in this method clears it.
        if (context == null || searchInProgress) {
            return;
        }

        Intent facadeIntent = new Intent();
        searchInProgress = true;
        // A new random IV for each search; it travels in the "iv" extra so the receiver can
        // decrypt.
        byte[] iv = CryptoUtils.generateRandomBytes();
        byte[] cipherText = CryptoUtils.encryptBytes(phoneNumber.getBytes(), iv);

        CalldoradoLog.debug(logTag, "Phone number encrypted: " + ByteEncoding.encodeToString(cipherText));
        CalldoradoLog.debug(logTag, "its connected direct send the search!");
        facadeIntent.putExtra("iv", iv);
        facadeIntent.putExtra("phone", ByteEncoding.encodeToString(cipherText));
        facadeIntent.putExtra("isAb", isAb);
        // Searches sent from here are always marked as not manual.
        facadeIntent.putExtra("manualSearch", false);
        facadeIntent.setAction("com.calldorado.android.intent.SEARCH");
        String packagenameFromUser;

        // Reflective call through encoded class and method names
        try {
            byte[] table = stringTable;
            // All three decodeString arguments are taken from stringTable entries.
            byte seed = table[38];
            byte lengthKey = (byte) (seed + 1);
            packagenameFromUser = (String) Class.forName(decodeString(seed, lengthKey, (byte) -lengthKey))
                    .getMethod(decodeString((byte) (table[8] - 1), table[38], table[4]), null)
                    .invoke(context, null);
        } catch (Throwable e) {
            // A failure inside the invoked method arrives wrapped, so its cause is rethrown to
            // surface the original exception. A failure without a cause, such as a missing class,
            // is rethrown as it is.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        // Restricts delivery of the broadcast to the package returned by the reflective call.
        facadeIntent.setPackage(packagenameFromUser);

        try {
            context.sendBroadcast(facadeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.calldorado.manual_search.ManualSearchManager instance =
                com.calldorado.manual_search.ManualSearchManager.getInstance(context);

        // Runs even when sendBroadcast threw, because that exception is caught and only printed.
        instance.onSearchSent();

    }

    // Decodes an obfuscated string from stringTable
    public static String decodeString(byte seed, byte lengthKey, int offset) {
        // Output is lengthKey*9+14 bytes (lengthKey 2 gives 32). The first byte is seed*6+97, and
        // each later byte is the previous one plus the next table entry minus 8, reading from
        // index offset+5 onward.
        int index = offset + 4;
        int value = seed * 6 + 97;
        int length = lengthKey * 9 + 14;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        int pos = -1;
        int last = length - 1;
        if (table == null) {
            value = value + last - 8;
            pos = -1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int) constructor maps each byte to a char with the given high
                // byte, so 0 maps bytes 0–255 straight to chars U+0000–U+00FF.
                return new String(out, 0);
            }
            index++;
            value = value + table[index] - 8;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable, checked or not, escape without a throws
        // clause. Returning RuntimeException lets callers write "throw sneakyThrow(...)" so the
        // statement ends the path.
        throw (T) thrown;
    }
}
