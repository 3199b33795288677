/*
 * Round-trips a repeated JSON string through compress and decompress, checking that the compressed
 * form is shorter and that the text comes back unchanged.
 */
package app.util.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringCompressorTest {
    @Test
    public void decompressRestoresWhatCompressMade() throws Exception {
        // Twenty copies give the text the repetition that lets it shrink.
        String text = "{\"envelopeId\":\"1\",\"status\":\"sent\"}".repeat(20);
        String compressed = StringCompressor.compress(text);
        assertTrue(compressed.length() < text.length());
        assertEquals(text, StringCompressor.decompress(compressed));
    }
}
