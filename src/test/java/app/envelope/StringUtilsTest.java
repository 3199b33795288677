/*
 * Round-trips a short envelope string: gzipBase64's output is Base64-decoded, gunzipped and read
 * back whole, and it must equal the input.
 */
package app.envelope;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void gzipBase64GivesGzippedBytesInBase64() throws Exception {
        String encoded = StringUtils.gzipBase64("<envelope>lease</envelope>");
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(encoded)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // read gives -1 at the end of the stream, which ends the loop; a longer input would take
        // several 256-byte reads.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        assertEquals("<envelope>lease</envelope>", out.toString());
    }
}
