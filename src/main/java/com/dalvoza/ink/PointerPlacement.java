/*
 * Maps a touch point between screen rectangle coordinates and page coordinates by linear scaling,
 * and expresses the resulting page point relative to offsets, optionally scaled by a tab's size.
 * The constructor converts the screen point to a page point once with screenToPage; later calls
 * read that point with the stored page and rect, none of which change after construction.
 * pageToRect and toRectRelativeTo convert back the other way, subtracting an offset first.
 */
package com.dalvoza.ink;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Tab;

public class PointerPlacement {
    private Rect rect;
    private PointF pagePoint;
    private Page page;
    private View view;

    /**
     * Only the converted page point is kept; screenPoint itself is not stored.
     */
    public PointerPlacement(Page page, Rect rect, PointF screenPoint, View view) {
        this.rect = rect;
        this.page = page;
        this.pagePoint = screenToPage(page, rect, screenPoint);
        this.view = view;
    }

    /**
     * Example: rect width 200, page width 600, screen x 50 gives (50 / 200) * 600 = 150; a zero
     * rect width makes the float division yield infinity or NaN.
     */
    public static PointF screenToPage(Page page, Rect rect, PointF screenPoint) {
        float x = (screenPoint.x / rect.width()) * page.getWidth();
        float y = (screenPoint.y / rect.height()) * page.getHeight();
        return new PointF(x, y);
    }

    /**
     * Treats the point as fractions of the tab: tab width 40 and point x 0.5 give 20.
     */
    private PointF scaleByTab(Tab tab, PointF point) {
        float x = (float) tab.getWidth() * point.x;
        float y = (float) tab.getHeight() * point.y;
        return new PointF(x, y);
    }

    public static PointF pageToRect(Page page, Rect rect, PointF pagePoint) {
        PointF offset = new PointF(0.0f, 0.0f);
        return pageToRectOffset(page, rect, pagePoint, offset);
    }

    private static PointF pageToRectOffset(Page page, Rect rect, PointF pagePoint, PointF offset) {
        // The offset is removed in page units before scaling: page x 150, offset 30, page width
        // 600, rect width 200 give (120 / 600) * 200 = 40.
        float x = ((pagePoint.x - offset.x) / page.getWidth()) * rect.width();
        float y = ((pagePoint.y - offset.y) / page.getHeight()) * rect.height();
        return new PointF(x, y);
    }

    public PointF getPagePoint() {
        return pagePoint;
    }

    /**
     * Returns the page point of this placement relative to the given point
     */
    public PointF relativeTo(PointF offset) {
        // Pure subtraction in page units: page point (150, 90) with offset (30, 10) gives (120,
        // 80).
        return new PointF(pagePoint.x - offset.x, pagePoint.y - offset.y);
    }

    /**
     * Returns the page point relative to the given offset scaled by the tab's size.
     */
    public PointF relativeToTab(Tab tab, PointF offset) {
        // The offset is read as tab fractions, so an offset of (0.5, 0.5) measures from the tab's
        // center-sized displacement in page units.
        return relativeTo(scaleByTab(tab, offset));
    }

    public Page getPage() {
        return this.page;
    }

    public View getView() {
        return this.view;
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * Converts the page point, relative to the given offset, to rect
     * coordinates
     */
    public PointF toRectRelativeTo(PointF offset) {
        // Same conversion as pageToRect but measured from the offset, giving rect coordinates of
        // the stored point minus the offset.
        return pageToRectOffset(page, rect, pagePoint, offset);
    }

    public PointF toRectRelativeToTab(Tab tab, PointF offset) {
        // Offset in tab fractions is scaled to page units first, then converted to rect
        // coordinates.
        return toRectRelativeTo(scaleByTab(tab, offset));
    }
}
