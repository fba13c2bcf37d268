/*
 * Pools AesCipher objects by alias through a lazily created singleton KeyedPool. New ciphers are
 * made in mode 1 (Cipher.ENCRYPT_MODE) and reused ones are re-initialized in that mode with the
 * caller's IV.
 */
package app.data;

public final class CipherPool extends KeyedPool<Object>
{

    private static CipherPool instance;


    /**
     * Uses the singleton without a null check, so getCipher must have run before the first
     * recycle.
     */
    public static void recycle(AesCipher cipher)
    {
        CipherPool cipherPool = instance;
        String _alias = cipher.getAlias();
        cipherPool.pools.get(_alias).offer(cipher);
    }


    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    public static synchronized AesCipher getCipher(
            String alias, byte[] bytes, byte[] ivParam)
    {

        if (instance == null)
        {
            instance = new CipherPool();
        }
        return (AesCipher) instance.acquire(alias, bytes, ivParam);
    }


    @Override
    public final void release(Object poolObject, byte[] iv)
    {
        AesCipher.reinitCipher((AesCipher) poolObject, iv, 1);
    }

    @Override
    public final Object create(
            String _alias,
            byte[] bytes,
            byte[] iv)
    {
        return AesCipher.create(_alias, bytes, iv, 1);
    }
}
