/*
 * Answers PdfRenderer's page count and page sizes from a text scan of the PDF bytes, and draws
 * nothing. The constructor fills sizes with one entry per page object before any other call.
 * openPage then builds a Page through its shadowed constructor and hands that page's entry to its
 * ShadowPage, whose getters read it.
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for the OS's PDF renderer (android.graphics.pdf.PdfRenderer), whose native part
 * Robolectric's runtime lacks: it reads the page count and each page's MediaBox from the PDF, and
 * draws nothing (blank pages). Registered in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The lookahead skips page-tree nodes: "/Type /Pages" is not counted, "/Type/Page" is.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    /**
     * Captures the box's third and fourth numbers, which the code takes as width and height; the
     * first two numbers are skipped.
     */
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)");

    @RealObject private PdfRenderer real;
    private final List<int[]> sizes = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            // ISO-8859-1 turns each byte into exactly one char, so binary streams decode without
            // error.
            pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher page = PAGE.matcher(pdf);
        while (page.find()) {
            Matcher box = BOX.matcher(pdf.substring(page.start()));
            // Uses the first MediaBox at or after this page's marker: [0 0 595.28 841.89] gives
            // {595, 841}, truncated, and no match gives a fixed 612 by 792.
            sizes.add(box.find() ? new int[]{(int) Float.parseFloat(box.group(1)), (int) Float.parseFloat(box.group(2))} : new int[]{612, 792});
        }
        if (sizes.isEmpty()) {
            throw new IOException("not a PDF");
        }
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{real, index});
        ShadowPage shadow = Shadow.extract(page);
        // An index past the page count throws IndexOutOfBoundsException here; the page's getters
        // read this entry.
        shadow.size = sizes.get(index);
        return page;
    }

    @Implementation
    protected void close() {
    }

    /** A page of the document: its size, drawn blank. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
