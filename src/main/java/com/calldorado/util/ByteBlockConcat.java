/*
 * Builds one byte array by encoding three string blocks as ISO-8859-1, copying each into a
 * fixed-size buffer, and appending the buffers in order to an in-memory stream.
 */
package com.calldorado.util;

import java.io.ByteArrayOutputStream;

/**
 * Конкатенация бинарных блоков через ByteArrayOutputStream.
 */
public final class ByteBlockConcat {

    public static byte[] buildBlob() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Any exception while copying or writing is printed and swallowed, so the method returns
        // only the blocks written before it.
        try {
            // блок №0
            byte[] b0 = new byte[6193];
            byte[] raw0 = "".getBytes("ISO-8859-1");
            System.arraycopy(raw0, 0, b0, 0, 6193);
            os.write(b0);
            // блок №1
            byte[] b1 = new byte[6230];
            byte[] raw1 = "".getBytes("ISO-8859-1");
            System.arraycopy(raw1, 0, b1, 0, 6230);
            os.write(b1);
            // блок №2
            byte[] b2 = new byte[6173];
            byte[] raw2 = "".getBytes("ISO-8859-1");
            System.arraycopy(raw2, 0, b2, 0, 6173);
            os.write(b2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With all three blocks written, the length is 6193 + 6230 + 6173 = 18596 bytes.
        return os.toByteArray();
    }
}
