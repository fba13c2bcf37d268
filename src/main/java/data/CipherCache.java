/*
 * Keeps reusable AES decryption ciphers, one queue per key alias, on top of KeyedPool. getCipher
 * creates the single instance on first use and asks KeyedPool.acquire for a cipher. create builds
 * a new cipher in mode 2, and release reinitialises a cipher with a new IV. recycle offers a
 * cipher back to its alias queue, so getCipher must already have run for that alias.
 */
package data;

import app.data.AesCipher;
import app.data.KeyedPool;

/**
 * Pool of decrypting ciphers, one queue per key alias (the decrypting twin of app.data.CipherPool).
 */
public final class CipherCache extends KeyedPool<Object> {

    private static CipherCache instance;

    public static synchronized AesCipher getCipher(String alias, byte[] bytes, byte[] ivParam) {
        if (instance == null) {
            instance = new CipherCache();
        }
        return (AesCipher) instance.acquire(alias, bytes, ivParam);
    }

    public static void recycle(AesCipher cipher) {
        instance.pools.get(cipher.getAlias()).offer(cipher);
    }

    @Override
    public final void release(Object poolObject, byte[] iv) {
        // Mode 2 is Cipher.DECRYPT_MODE.
        AesCipher.reinitCipher((AesCipher) poolObject, iv, 2);
    }

    @Override
    public final Object create(String alias, byte[] bytes, byte[] iv) {
        return AesCipher.create(alias, bytes, iv, 2);
    }
}
