/*
 * Builds a fixed byte table once, during class initialization, and exposes it through a public
 * static field.
 */
package app.data;

public final class BinaryData {
    private static int seed;
    public static final byte[] buffer;
    private static int counter;

    static {
        try {
            counter = 1;
            byte[] bytes = new byte[1927];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, bytes, 0, 1927);
            // The blank final field must be assigned exactly once within this initializer.
            buffer = bytes;
            // With seed still at its default of 0, counter becomes 79 % 128 = 79.
            int next = seed + 79;
            counter = next % 128;
            int parity = next % 2;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so the checked exception from getBytes
            // needs no declaration.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
