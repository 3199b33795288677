package start;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * The platform's PDF renderer, whose native library Robolectric lacks (it opened no page): reads
 * the page count and the first media box's size from the PDF and draws nothing (blank pages).
 * Named in src/test/resources/robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject private PdfRenderer real;
    private int pages;
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        for (Matcher m = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(pdf); m.find(); ) {
            pages++;
        }
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)").matcher(pdf);
        if (box.find()) {
            width = (int) Float.parseFloat(box.group(1));
            height = (int) Float.parseFloat(box.group(2));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class},
                new Object[] {real, index});
        ShadowPage shadow = Shadow.extract(page);
        shadow.width = width;
        shadow.height = height;
        return page;
    }

    @Implementation
    protected void close() {
    }

    /** A page of the document: its size, drawn blank. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int width;
        int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
