// Stand-in for PDFTron's com.pdftron.pdf.tools.FreeTextCreate (PDFNet tools, not served by any
// registry).
package com.pdftron.pdf.tools;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.annots.FreeText;

import java.util.Map;
import java.util.WeakHashMap;

public class FreeTextCreate {
    private static final Map<FreeText, Rect> DEFAULT_RECTS = new WeakHashMap<>();

    /** Stores the rectangle that the free text returns to when its text is cleared. */
    public static void putDefaultRect(FreeText freeText, Rect rect) throws PDFNetException {
        DEFAULT_RECTS.put(freeText, rect);
    }

    public static Rect getDefaultRect(FreeText freeText) {
        return DEFAULT_RECTS.get(freeText);
    }
}
