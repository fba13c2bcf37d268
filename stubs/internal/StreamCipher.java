// Stand-in for the string-encryption runtime that the app's obfuscator bundled (its key-stream
// step, used by ThirdPartyLibraries.decrypt for a hidden string). The hidden strings stay hidden:
// this stand-in decodes nothing and refuses every call.
package internal;

public final class StreamCipher {
    private StreamCipher() {
    }

    public static void next(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException("hidden string: no decoder provided");
    }
}
