/*
 * Compresses a String with a java.util.zip Deflater and wraps the resulting bytes as a String
 * through ByteCodec.encode; decompress reverses this with ByteCodec.decode and an Inflater. Both
 * directions convert text with the platform default charset, so a round trip matches only when
 * both ends share that charset.
 */
package app.util.compression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import codec.ByteCodec;

public class StringCompressor {

    public static String compress(String str) throws IOException {
        byte[] input = str.getBytes();
        Deflater compressor = new Deflater();
        compressor.setInput(input);

        // The input length is only an initial capacity hint: the stream grows as needed, and a
        // zero length is allowed.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length)) {
            // finish() comes before the loop so that deflate keeps emitting until the whole
            // stream, trailer included, is written and finished() turns true.
            compressor.finish();
            byte[] buf = new byte[32768];
            while (!compressor.finished()) {
                int count = compressor.deflate(buf);
                outputStream.write(buf, 0, count);
            }
            return bytesToString(outputStream.toByteArray());
        } finally {
            // end() releases the native zlib memory the Deflater holds, even when writing fails.
            compressor.end();
        }
    }

    static byte[] toBytes(String str) {
        var input = str.getBytes();
        // This must invert ByteCodec.encode in bytesToString, or decompress will not get the
        // deflated bytes back.
        return ByteCodec.decode(input);
    }

    public static String decompress(String input) throws Exception {
        byte[] data = toBytes(input);

        // decompress the bytes
        Inflater decompresser = new Inflater();
        decompresser.setInput(data);

        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length)) {
            byte[] buf = new byte[32768];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                // Without this check, a truncated input or one that needs a preset dictionary
                // would keep returning 0, and the loop would never end.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new IOException("Compressed data is incomplete");
                }
                outputStream.write(buf, 0, count);
            }
            return outputStream.toString();
        } finally {
            decompresser.end();
        }
    }

    static String bytesToString(byte[] data) {
        String result = "";
        // A null array yields the empty string rather than an exception.
        if (data != null) {
            var encodedData = ByteCodec.encode(data);
            result = new String(encodedData);
        }
        return result;
    }
}
