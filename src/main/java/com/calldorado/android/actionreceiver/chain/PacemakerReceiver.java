package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.data.AesCipher;
import app.data.ScreenPrioManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.PackageEntry;
import com.calldorado.data.PackageInfo2;
import com.calldorado.data.PackageRecord;
import com.calldorado.data.ParsedItems;
import com.calldorado.data.ScreenPriority;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PacemakerReceiver extends AbstractChainReceiver {

    public static char[] charTable;
    // counters driving the parity checks throughout this class
    public static int phase;
    public static byte[] byteTable;
    public static int mask;
    public static final String TAG;
    public static int cursor;

    static {
        cursor = 1;
        charTable = new char[]{};
        int step = 1 + 47;
        phase = step % 128;
        if (step % 2 == 0) {
            byteTable = new byte[]{};
            mask = 231;
        } else {
            byteTable = new byte[]{};
            mask = 32128;
        }
        int nextStep = 1 + 93;
        phase = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        TAG = PacemakerReceiver.class.getSimpleName();
        int lastStep = phase + 101;
        cursor = lastStep % 128;
        if (lastStep % 2 == 0) {
            throw null;
        }
    }

    public PacemakerReceiver(Context context) {
        super(context);
    }

    // decodes a string from the char table
    public static String decryptString(int[] params, boolean reverse, String bits) throws UnsupportedEncodingException {
        byte[] flags = bits.getBytes("ISO-8859-1");
        int step = cursor + 101;
        phase = step % 128;
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] table = PacemakerReceiver.charTable;
        char[] chars = new char[length];
        System.arraycopy(table, offset, chars, 0, length);
        if (flags != null) {
            int flagStep = cursor + 57;
            phase = flagStep % 128;
            char[] decoded = new char[length];
            char previous = flagStep % 2 != 0 ? '\u0001' : '\0';
            for (int i = 0; i < length; i++) {
                if (flags[i] == 1) {
                    cursor = (phase + 85) % 128;
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                    phase = (cursor + 121) % 128;
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }
        if (rotation > 0) {
            phase = (cursor + 47) % 128;
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, chars, split, rotation);
            System.arraycopy(copy, rotation, chars, 0, split);
        }
        if (reverse) {
            char[] reversed = new char[length];
            phase = (cursor + 31) % 128;
            int i = 0;
            while (i < length) {
                int loopStep = phase + 57;
                cursor = loopStep % 128;
                if (loopStep % 2 == 0) {
                    reversed[i] = chars[length + i << 0];
                    i += 63;
                    continue;
                }
                reversed[i] = chars[length - i - 1];
                i++;
            }
            chars = reversed;
        }
        if (shift > 0) {
            phase = (cursor + 1) % 128;
            for (int i = 0; i < length; i++) {
                cursor = (phase + 7) % 128;
                chars[i] -= params[2];
            }
        }
        return new String(chars);
    }

    @Override
    public final void dispatch(Intent intent) {
        try {
            if ((intent.getAction().equals(
                    "com.calldorado.android.intent.PACEMAKER")
                    || intent.getAction().equals("PACEMAKER")) && isActive == true) {

                int step = cursor + 3;
                phase = step % 128;
                CalldoradoLog.debug(TAG, " processing intent ...");
                currentIntent = intent;

                byte[] crypto_blob = currentIntent.getExtras().getByteArray(
                        "CALLDORADO_PACKAGES_EXTRA");
                if (step % 2 != 0) {
                    throw null;
                }

                if (crypto_blob == null) {
                    crypto_blob = currentIntent.getExtras().getByteArray(
                            "PACKAGES_EXTRA");
                }

                byte[] hash_salt = currentIntent.getExtras().getByteArray(
                        "CALLDORADO_PACKAGES_EXTRA_2");
                if (hash_salt == null) {
                    int saltStep = phase + 21;
                    cursor = saltStep % 128;
                    hash_salt = currentIntent.getExtras().getByteArray(
                            "PACKAGES_EXTRA_2");
                    if (saltStep % 2 == 0) {
                        throw null;
                    }
                }
                String clid = currentIntent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3");
                if (clid == null) {
                    clid = currentIntent.getStringExtra("PACKAGES_EXTRA_3");
                }

                ClientConfig sdkConfig = CalldoradoApplication.getInstance(context).getClientConfig();
                CalldoradoLog.error(TAG, "Broadcast received from clid: " + clid);
                if (clid != null && clid.equals(sdkConfig.getClid())) {
                    phase = (cursor + 29) % 128;
                    // We are receiving data from ourself
                    CalldoradoLog.error(TAG, "Broadcast received from self...returning");
                    return;
                }

                PackageInfo2 pi = sdkConfig.getPackageInfo();
                if (pi != null) {
                    int lookupStep = phase + 91;
                    cursor = lookupStep % 128;
                    PackageEntry entry = pi.findByClid(clid);
                    if (lookupStep % 2 == 0) {
                        throw null;
                    }
                    if (entry != null) {
                        entry.timestamp = System.currentTimeMillis();
                        sdkConfig.setPackageInfo(pi);
                    }
                }

                // Decrypt data
                String raw_data = null;
                try {
                    byte[] decrypted_data = AesCipher.create(decryptString(new int[]{}, true, "").intern(), decryptString(new int[]{}, false, "").intern().getBytes(), hash_salt, 2).doFinal(
                            crypto_blob);

                    if (decrypted_data != null) {
                        raw_data = new String(decrypted_data, 0, decrypted_data.length, "UTF-8");
                    }
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }

                if (raw_data != null) {
                    CalldoradoLog.debug(TAG, "rawJsonStr" + raw_data);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(raw_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonObject != null) {
                        // Parse items
                        CalldoradoApplication app = CalldoradoApplication
                                .getInstance(context);
                        ParsedItems items = new ParsedItems();
                        try {
                            items.screenPriority = ScreenPriority.fromJson(jsonObject
                                    .getJSONObject("jsonSpmItem"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            items.packageInfo = PackageInfo2.fromJson(jsonObject
                                    .getJSONObject("jsonPiItem"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (items.screenPriority != null) {
                            ScreenPriority newScreenPrio = items.screenPriority;
                            ScreenPrioManager screenPrioManager = app.getScreenPrioManager();

                            boolean isNewer = true;
                            if (screenPrioManager.getScreenPrio() != null) {
                                int prioStep = phase + 69;
                                cursor = prioStep % 128;
                                isNewer = newScreenPrio.getDate().after(
                                        screenPrioManager.getScreenPrio().getDate());
                                if (prioStep % 2 == 0) {
                                    int crash = 34 / 0;
                                }
                            }

                            // Update SPM
                            if (isNewer) {

                                app.getScreenPrioManager().setScreenPrio(newScreenPrio);

                                int nFlagInt = 0;
                                for (PackageRecord po : newScreenPrio.packages) {
                                    cursor = (phase + 65) % 128;
                                    String pkg_name;
                                    // reflective call on the context; class and method names are decoded from the byte table
                                    try {
                                        byte[] table = PacemakerReceiver.byteTable;
                                        byte classLengthCode = table[38];
                                        Class<?> targetClass = Class.forName(decode(classLengthCode, (byte) (classLengthCode + 1), table[38]));
                                        byte methodLengthCode = (byte) (mask & 1);
                                        byte methodValueCode = table[38];
                                        pkg_name = (String) targetClass.getMethod(decode(methodLengthCode, methodValueCode, (byte) (methodValueCode + 1)), null).invoke(context, null);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                    if (pkg_name
                                            .equalsIgnoreCase(po.packageName)) {
                                        app.getClientConfig()
                                                .setPriority(po.priority);
                                    }

                                    if (nFlagInt == 0) {
                                        // first row
                                        phase = (cursor + 33) % 128;
                                        app.getClientConfig()
                                                .setFirstPackage(po.packageName);
                                        app.getController().onChange(
                                                context,
                                                "inforeceiver");
                                    }

                                    nFlagInt++;
                                }

                            }

                            int endStep = cursor + 85;
                            phase = endStep % 128;
                            if (endStep % 2 != 0) {
                                throw null;
                            }
                        }
                        // End of parse screen priority
                        // Parse items
                        PackageInfo2 newPackageInfo = items.packageInfo;
                        if (newPackageInfo != null) {
                            PackageInfo2 pi1 = app.getClientConfig().getPackageInfo();
                            if (pi1 != null) {
                                int infoStep = cursor + 87;
                                phase = infoStep % 128;
                                boolean newer = newPackageInfo.getDate().after(pi1.getDate());
                                if (infoStep % 2 != 0) {
                                    throw null;
                                }
                                if (!newer) {
                                    return;
                                }
                            }
                            app.getClientConfig().setPackageInfo(newPackageInfo);
                        }

                    }

                }
            } else {
                if (nextHandler != null) {
                    int handlerStep = phase + 123;
                    cursor = handlerStep % 128;
                    nextHandler.dispatch(intent);
                    if (handlerStep % 2 == 0) {
                        int crash = 53 / 0;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // decodes a string from the byte table
    public static String decode(int lengthCode, short valueCode, byte offsetCode) {
        int length = 23 - lengthCode * 9;
        int value = 103 - valueCode * 6;
        int index = offsetCode * 22 + 4;
        byte[] table = PacemakerReceiver.byteTable;
        byte[] out = new byte[length];
        decoding: {
            int pos;
            int end;
            int delta;
            if (table == null) {
                pos = 0;
                end = length;
                delta = length;
            } else {
                pos = 1;
                out[0] = (byte) value;
                if (pos == length) {
                    break decoding;
                }
                delta = table[index];
                phase = (cursor + 23) % 128;
                end = length;
            }
            while (true) {
                index++;
                value = value + -delta - 8;
                cursor = (phase + 43) % 128;
                out[pos] = (byte) value;
                pos++;
                if (pos == end) {
                    break;
                }
                delta = table[index];
                phase = (cursor + 23) % 128;
            }
        }
        return new String(out, 0);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
