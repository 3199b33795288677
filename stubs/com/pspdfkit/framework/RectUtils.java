// Stand-in for PSPDFKit's internal com.pspdfkit.framework.RectUtils (PSPDFKit for Android, not
// served by any registry).
package com.pspdfkit.framework;

import android.graphics.RectF;

import java.util.List;

public final class RectUtils {
    private RectUtils() {
    }

    /**
     * The smallest rectangle holding all the given PDF rectangles (PDF space: y grows upwards, so a
     * rectangle's top is above its bottom); an empty rectangle for an empty list.
     */
    public static RectF union(List<RectF> rects) {
        if (rects.isEmpty()) {
            return new RectF();
        }
        RectF first = rects.get(0);
        RectF union = new RectF(first.left, Math.max(first.top, first.bottom), first.right, Math.min(first.top, first.bottom));
        for (RectF rect : rects) {
            union.left = Math.min(union.left, Math.min(rect.left, rect.right));
            union.right = Math.max(union.right, Math.max(rect.left, rect.right));
            union.top = Math.max(union.top, Math.max(rect.top, rect.bottom));
            union.bottom = Math.min(union.bottom, Math.min(rect.top, rect.bottom));
        }
        return union;
    }
}
