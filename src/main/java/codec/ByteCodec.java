package codec;

import java.util.Base64;

/**
 * Turns bytes into text-safe bytes and back (Base64), for the compressed strings of
 * StringCompressor.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getDecoder().decode(data);
    }
}
