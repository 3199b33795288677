package com.pspdfkit.utils;

import android.graphics.RectF;

import com.pspdfkit.framework.RectUtils;

import java.util.List;

/**
 * Allows working with PDF related helper methods.
 */
public class PDFUtils {

    /**
     * Creates a union rect of all the given PDF rects.
     * <p>
     * The result is one large PDFRect which contains all smaller rects.
     *
     * @param pdfRects the PDFRects to be used for creating the union rect.
     * @return PDFRect formed of union approach.
     */
    public static RectF createPDFRectUnion(List<RectF> pdfRects) {
        // All work, including any handling of an empty list, is delegated to RectUtils.union.
        return RectUtils.union(pdfRects);
    }
}
