package com.calldorado.util;

import android.util.Base64;

/**
 * Base64 text form of the SDK's encrypted payloads (search number, server reply).
 */
public final class ByteEncoding {

    public static byte[] decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
