/*
 * Wraps a javax.crypto Cipher whose AES key is derived from a password (the alias) and a salt
 * through a key factory requested with the name PBKDF2WithHmacSHA1, so callers can run byte arrays
 * through it and later re-initialize the same Cipher with a new mode or IV. create derives the
 * key, obtains the Cipher and initializes it; reinitCipher reuses the stored key; doFinal
 * processes one input with the stored Cipher. The class, factory and method names for each crypto
 * call are built at run time by decode from the static byte table, and the calls go through
 * reflection. Exceptions inside each method are logged through CalldoradoLog and become false,
 * null or a plain return; only Throwables that are not Exceptions escape, rethrown unchecked.
 */
package app.data;

import com.calldorado.android.CalldoradoLog;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{

    /**
     * Table that decode reads from; the static initializer fills it before any method of the class
     * can run.
     */
    private static byte[] encodedData = null;
    private static int unusedCounter;
    /**
     * Requested key size in bits for PBEKeySpec; 256 bits gives a 32-byte AES key.
     */
    private static int keyLength;
    /**
     * Iteration count handed to PBEKeySpec; each derivation repeats the hash this many times.
     */
    private static int iterationCount;
    /**
     * Key factory created lazily by getKeyFactory under the class lock and then shared by every
     * instance.
     */
    private static SecretKeyFactory keyFactory;


    /**
     * Serves both as the password for key derivation and as the key CipherPool uses to find the
     * pool to return this object to.
     */
    private String alias = null;
    /**
     * Set once by initCipher and reused by reinitCipher, so a reinitialized cipher keeps the same
     * key.
     */
    private SecretKey secretKey = null;
    private Cipher cipher = null;

    static
    {
        // The table must be filled first, because decode reads it for every reflective name.
        initEncodedData();
        keyLength = 256;
        iterationCount = 128;
        keyFactory = null;
    }


    /**
     * The object is returned even when initCipher reports false; its key or cipher may then be
     * null, and later calls log and return null.
     */
    public static AesCipher create(
            String alias, byte[] bytes, byte[] iv, int mode)
    {

        AesCipher cipher = new AesCipher();
        cipher.initCipher(alias, bytes, iv, mode);
        return cipher;
    }

    public final String getAlias()
    {
        return alias;
    }

    private boolean initCipher(
            String alias, byte[] bytes, byte[] ivParam, int mode)
    {
        try
        {
            try
            {
                this.alias = alias;
                // A null key here, from a failed derivation, makes the init call below throw, and
                // the catch turns that into false.
                this.secretKey = deriveSecretKey(alias, bytes);

                byte[] table;
                Cipher cipherInstance;
                try
                {
                    Object[] tempMethodArgs = new Object[]{
                            "AES/CBC/PKCS5Padding"
                    };
                    table = encodedData;
                    // Resolves a class and a static method by names decoded from the table and
                    // invokes it with the transformation string; the result is cast to Cipher.
                    cipherInstance = (Cipher) Class.forName(decode((byte) 18, (byte) (table[6] - 1), (byte) (table[56] - 1)))
                            .getMethod(decode((byte) -table[17], (short) 18, (byte) table[20]), String.class)
                            .invoke(null, tempMethodArgs);
                } catch (Throwable reflectionError)
                {
                    // Reflection wraps the called method's exception in InvocationTargetException;
                    // rethrowing its cause lets the catch below log the real message, and a
                    // Throwable with no cause is rethrown unchanged.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw reflectionError;
                }
                this.cipher = cipherInstance;

                // With an IV the three-argument init is used, and decrypting CBC data needs the
                // same IV that was used to encrypt it; without one, the two-argument init leaves
                // IV choice to the provider.
                if (ivParam != null)
                {
                    IvParameterSpec initSpec = new IvParameterSpec(ivParam);
                    try
                    {
                        Object[] tempMethodArgs = new Object[3];
                        tempMethodArgs[2] = initSpec;
                        tempMethodArgs[1] = this.secretKey;
                        // The mode is boxed to Integer so the reflective invoke can pass it to the
                        // int parameter.
                        tempMethodArgs[0] = mode;
                        Class.forName(decode((byte) 18, (byte) (table[6] - 1), (byte) (table[56] - 1)))
                                .getMethod(decode((byte) 44, (byte) -table[10], (byte) table[56]), int.class, Key.class,
                                        AlgorithmParameterSpec.class)
                                .invoke(cipherInstance, tempMethodArgs);
                    } catch (Throwable reflectionError)
                    {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                } else
                {
                    try
                    {
                        Object[] tempMethodArgs = new Object[2];
                        tempMethodArgs[1] = this.secretKey;
                        tempMethodArgs[0] = mode;
                        Class.forName(decode((byte) 18, (byte) (table[6] - 1), (byte) (table[56] - 1)))
                                .getMethod(decode((byte) 44, (byte) -table[10], (byte) table[56]), int.class, Key.class)
                                .invoke(cipherInstance, tempMethodArgs);
                    } catch (Throwable reflectionError)
                    {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                }
                // Reached only when key derivation, Cipher lookup and init all completed without
                // an exception.
                return true;
            } catch (Exception e)
            {
                CalldoradoLog.log("getCipher", e.getLocalizedMessage());
                return false;
            }
        } catch (Throwable error)
        {
            // Non-Exception Throwables are rethrown unchanged and undeclared.
            throw sneakyThrow(error);
        }
    }

    /**
     * Re-initializes the stored Cipher with the stored key and the given mode and IV; CipherPool
     * calls it before handing a pooled cipher out again. A null cipher field makes the invoke
     * throw NullPointerException, which is logged.
     */
    public static void reinitCipher(AesCipher cipher, byte[] ivParam, int mode)
    {
        try
        {
            try
            {
                if (ivParam != null)
                {
                    Cipher cipherInstance = cipher.cipher;
                    SecretKey _secretKey = cipher.secretKey;
                    IvParameterSpec initSpec = new IvParameterSpec(ivParam);

                    try
                    {
                        Object[] tempMethodArgs = new Object[3];
                        tempMethodArgs[2] = initSpec;
                        tempMethodArgs[1] = _secretKey;
                        tempMethodArgs[0] = mode;
                        byte[] table = encodedData;
                        Class.forName(decode((byte) 18, (byte) (table[6] - 1), (byte) (table[56] - 1)))
                                .getMethod(decode((byte) 44, (byte) -table[10], (byte) table[56]), int.class, Key.class,
                                        AlgorithmParameterSpec.class)
                                .invoke(cipherInstance, tempMethodArgs);
                        // Returning here keeps the IV path from falling through to the
                        // two-argument init below.
                        return;
                    } catch (Throwable reflectionError)
                    {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                }

                Cipher cipherInstance = cipher.cipher;
                SecretKey _secretKey = cipher.secretKey;

                try
                {
                    Object[] tempMethodArgs = new Object[2];
                    tempMethodArgs[1] = _secretKey;
                    tempMethodArgs[0] = mode;
                    byte[] table = encodedData;
                    Class.forName(decode((byte) 18, (byte) (table[6] - 1), (byte) (table[56] - 1)))
                            .getMethod(decode((byte) 44, (byte) -table[10], (byte) table[56]), int.class, Key.class)
                            .invoke(cipherInstance, tempMethodArgs);
                    return;
                } catch (Throwable reflectionError)
                {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw reflectionError;
                }
            } catch (Exception e)
            {
                CalldoradoLog.log("init", e.getLocalizedMessage());
                return;

            }
        } catch (Throwable error)
        {
            throw sneakyThrow(error);
        }
    }

    /**
     * Runs the stored Cipher over the whole input in one call; on any Exception it logs, prints
     * the stack trace and returns null instead of throwing.
     */
    public final byte[] doFinal(byte[] bytes)
    {
        try
        {
            byte[] byteFin;

            try
            {
                try
                {
                    Object[] methodArgs = new Object[]{
                            bytes
                    };
                    byte[] table = encodedData;
                    Class<?> mCipher = Class.forName(decode((byte) 18, (byte) (table[6] - 1), (byte) (table[56] - 1)));
                    // All three seeds come from table entry 56: the index seed is that entry minus
                    // one, the length seed ORs in bits 0x16, and the value seed keeps only its low
                    // four bits.
                    byte indexSeed = (byte) (table[56] - 1);
                    byte lengthSeed = (byte) (indexSeed | 0x16);
                    byteFin = (byte[]) mCipher.getMethod(decode(indexSeed, lengthSeed, (byte) (lengthSeed & 0xf)), byte[].class)
                            .invoke(this.cipher, methodArgs);
                } catch (Throwable reflectionError)
                {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw reflectionError;
                }
            } catch (Exception e)
            {

                String msg = "e= " + e.getLocalizedMessage();

                CalldoradoLog.log("execute", msg);

                e.printStackTrace();
                byteFin = null;
            }

            return byteFin;
        } catch (Throwable error)
        {
            throw sneakyThrow(error);
        }
    }


    /**
     * Derives an AES key from a password and salt. Returns null after logging, e.g. when password
     * is null or the factory could not be created.
     */
    private static SecretKey deriveSecretKey(String password, byte[] salt)
    {
        try
        {
            SecretKeySpec secretKeySpec;

            try
            {
                // PBEKeySpec rejects a null or empty salt by throwing, which the catch below turns
                // into a null result.
                PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);

                // If the factory could not be created this is null, and the reflective invoke on
                // it throws, so derivation returns null.
                SecretKeyFactory getKeyFactory = getKeyFactory();

                SecretKey secretKey;

                try
                {
                    Object[] tempMethodArgs = new Object[]{
                            keySpec
                    };
                    byte[] table = encodedData;
                    byte indexSeed = (byte) (table[2] - 1);
                    byte lengthSeed = (byte) (table[56] - 1);
                    secretKey = (SecretKey) Class.forName(decode(indexSeed, lengthSeed, (byte) lengthSeed))
                            .getMethod(decode((byte) table[25], (byte) -table[32], (byte) table[20]), KeySpec.class)
                            .invoke(getKeyFactory, tempMethodArgs);
                } catch (Throwable reflectionError)
                {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw reflectionError;
                }

                // Re-wraps the derived bytes under the algorithm name AES, so the key is labelled
                // for the AES cipher rather than for the factory that produced it.
                secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
            } catch (Exception e)
            {
                CalldoradoLog.log("getSecretKey", e.getLocalizedMessage());
                secretKeySpec = null;
            }
            return secretKeySpec;
        } catch (Throwable error)
        {
            throw sneakyThrow(error);
        }
    }


    /**
     * Synchronized lazy creation of the shared factory; on failure it logs, leaves keyFactory null
     * and returns null, so the next call tries again.
     */
    private static synchronized SecretKeyFactory getKeyFactory()
    {
        try
        {
            try
            {
                if (keyFactory == null)
                {
                    SecretKeyFactory factory;
                    try
                    {
                        Object[] args = new Object[]{
                                "PBKDF2WithHmacSHA1"
                        };
                        byte[] table = encodedData;
                        byte indexSeed = (byte) (table[2] - 1);
                        byte lengthSeed = (byte) (table[56] - 1);
                        factory = (SecretKeyFactory) Class.forName(decode(indexSeed, lengthSeed, (byte) lengthSeed))
                                .getMethod(decode((byte) -table[17], (short) 18, (byte) table[20]), String.class)
                                .invoke(null, args);
                    } catch (Throwable reflectionError)
                    {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    // Stored only after a successful creation, so later calls skip the reflective
                    // lookup.
                    keyFactory = factory;
                }
            } catch (Exception e)
            {
                CalldoradoLog.log("createSecretKeyFactory", e.getLocalizedMessage());
            }

            return keyFactory;
        } catch (Throwable error)
        {
            throw sneakyThrow(error);
        }
    }

    // Builds a string from the encoded table, starting at the given seeds.
    private static String decode(byte indexSeed, short lengthSeed, byte valueSeed)
    {
        byte[] table = encodedData;
        // Each seed is an offset from a fixed constant: the output length is 29 minus lengthSeed,
        // the first byte is 106 minus valueSeed, and reading starts at table index 76 minus
        // indexSeed.
        int length = 29 - lengthSeed;
        int value = 106 - valueSeed;
        int tableIndex = 76 - indexSeed;
        byte[] bytes = new byte[length];
        int index = -1;
        int last = length - 1;
        if (table == null)
        {
            int shifted = last + -tableIndex;
            tableIndex++;
            value = shifted - 10;
            index = -1;
        }
        // Each pass stores the current value as the next byte and stops after the last one;
        // otherwise it subtracts the next table entry and 10, e.g. value 100 with entry -5 gives
        // 100 + 5 - 10 = 95. Only length minus one entries are read.
        while (true)
        {
            index++;
            bytes[index] = (byte) value;
            if (index == last)
            {
                // This String constructor uses each byte's low eight bits as a char with high byte
                // zero, so negative bytes become characters 128 to 255.
                return new String(bytes, 0);
            }
            byte step = table[tableIndex];
            tableIndex++;
            value = value + -step - 10;
        }
    }

    private static void initEncodedData()
    {
        encodedData = new byte[]{116, 98, 73, 13, -1, -31, 11, -33, 64, -63, -25, -17, -1, -14, -5, 55, -47, -28, -8,
                -25, 3, -25, 31, -36, -30, 41, -37, -12, -27, -5, -13, -17, -15, -5, -21, -8, -19, -1, -23, 7, -29, 5,
                8, -28, -8, -25, 3, -25, -8, -25, 33, -47, -15, -11, 9, -23, 1, -12, -1, -31, 11, -33, 64, -63, -25,
                -17, -1, -14, -5, 55, -31, -48, -17, -2, -7, -23, -21, 31, -45, -15, 3, -21};
        unusedCounter = 102;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is erased, so the cast is not checked at run time and checked exceptions pass through
        // undeclared; the RuntimeException return type only lets callers write throw
        // sneakyThrow(error).
        throw (T) thrown;
    }
}
