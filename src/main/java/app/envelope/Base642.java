package app.envelope;

import android.util.Base64;

/**
 * Base64 text of bytes, with the flags of {@link Base64} (e.g. NO_WRAP | URL_SAFE for names that
 * go into file names and multipart boundaries).
 */
public final class Base642 {

    private Base642() {
    }

    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
