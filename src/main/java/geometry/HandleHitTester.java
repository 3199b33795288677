package geometry;

import android.graphics.PointF;

import handles.ResizeHandle;

/**
 * Stateless hit-testing functions for rectangular boundary handles.
 * Given a tap point and a rectangle, determines which handle (if any)
 * the tap is nearest to, and computes the offset from the tap to each
 * handle position.
 */
public class HandleHitTester {

    /**
     * Compute the resize delta for a given handle.
     * Given the tap-down position and the current rectangle,
     * computes the vector from the tap point to the handle's resting
     * position.
     *
     * @param which    which handle is being dragged
     * @param touchX   tap-down x coordinate
     * @param touchY   tap-down y coordinate
     * @param anchorX  left edge of stored rectangle
     * @param anchorY  top edge of stored rectangle
     * @param extentX  right edge of stored rectangle
     * @param extentY  bottom edge of stored rectangle
     * @param out      pre-allocated PointF to receive the (x, y) delta
     */
    public static void computeHandleDelta(ResizeHandle which, float touchX, float touchY,
                                          float anchorX, float anchorY, float extentX, float extentY,
                                          PointF out) {
        // Each delta is the handle position minus the tap. Adding it to a later touch gives a
        // handle position that keeps the original grab offset.
        float dx = 0f, dy = 0f;
        // A null handle throws NullPointerException here, before out is written.
        switch (which) {
            case TOP_LEFT:
                dx = anchorX - touchX;
                dy = anchorY - touchY;
                break;
            case TOP_RIGHT:
                dx = extentX - touchX;
                dy = anchorY - touchY;
                break;
            case BOTTOM_LEFT:
                dx = anchorX - touchX;
                dy = extentY - touchY;
                break;
            case BOTTOM_RIGHT:
                dx = extentX - touchX;
                dy = extentY - touchY;
                break;
            // Edge handles move on one axis only, so the other component stays 0.
            case LEFT:
                dx = anchorX - touchX;
                dy = 0f;
                break;
            case RIGHT:
                dx = extentX - touchX;
                dy = 0f;
                break;
            case TOP:
                dx = 0f;
                dy = anchorY - touchY;
                break;
            case BOTTOM:
                dx = 0f;
                dy = extentY - touchY;
                break;
            case CENTER:
                // Example: edges 0 and 100 give a center of 50, and a tap at 40 gives dx = 10.
                float centerX = (anchorX + extentX) / 2f;
                float centerY = (anchorY + extentY) / 2f;
                dx = centerX - touchX;
                dy = centerY - touchY;
                break;
            default:
                dx = 0f;
                dy = 0f;
                break;
        }
        out.x = dx;
        out.y = dy;
    }

    /**
     * Hit-test the tap point against a rectangle's boundary handles.
     * Checks corners first (closest distance wins), then edges,
     * then the interior. Returns null if the tap is outside
     * the rectangle and not near any handle.
     *
     * @param touchX  tap x coordinate
     * @param touchY  tap y coordinate
     * @param anchorX rectangle left edge
     * @param anchorY rectangle top edge
     * @param extentX rectangle right edge
     * @param extentY rectangle bottom edge
     * @param threshold maximum distance to consider a handle hit
     * @return the nearest handle, or null if no handle is within range
     */
    public static ResizeHandle hitTest(float touchX, float touchY,
                                               float anchorX, float anchorY,
                                               float extentX, float extentY,
                                               float threshold) {
        ResizeHandle result = null;
        // Starting at infinity lets the first finite corner distance win. Strict < keeps the
        // earlier corner on ties.
        float nearest = Float.POSITIVE_INFINITY;

        // Corners (highest priority)
        float d;

        d = PointMath.distance(touchX, touchY, anchorX, anchorY);
        if (d < nearest) { nearest = d; result = ResizeHandle.TOP_LEFT; }

        d = PointMath.distance(touchX, touchY, extentX, anchorY);
        if (d < nearest) { nearest = d; result = ResizeHandle.TOP_RIGHT; }

        d = PointMath.distance(touchX, touchY, anchorX, extentY);
        if (d < nearest) { nearest = d; result = ResizeHandle.BOTTOM_LEFT; }

        d = PointMath.distance(touchX, touchY, extentX, extentY);
        if (d < nearest) { nearest = d; result = ResizeHandle.BOTTOM_RIGHT; }

        // Only the nearest corner is checked against threshold. For example, with rectangle
        // (0,0)-(100,100) and threshold 20, a tap at (10,10) is about 14.1 from the top-left
        // corner and returns TOP_LEFT.
        if (nearest <= threshold) return result;

        // Edges
        if (isOnHorizontalEdge(touchX, touchY, anchorX, extentX, anchorY, threshold)) {
            return ResizeHandle.TOP;
        }
        if (isOnHorizontalEdge(touchX, touchY, anchorX, extentX, extentY, threshold)) {
            return ResizeHandle.BOTTOM;
        }
        if (isOnVerticalEdge(touchX, touchY, anchorX, anchorY, extentY, threshold)) {
            return ResizeHandle.LEFT;
        }
        if (isOnVerticalEdge(touchX, touchY, extentX, anchorY, extentY, threshold)) {
            return ResizeHandle.RIGHT;
        }

        // Interior
        if (containsPoint(touchX, touchY, anchorX, anchorY, extentX, extentY)) {
            return ResizeHandle.CENTER;
        }

        // NaN coordinates also end here, since every comparison with NaN is false.
        return null;
    }

    private static boolean isOnHorizontalEdge(float touchX, float touchY,
                                                float anchorX, float rightX, float edgeY,
                                                float threshold) {
        // Strict bounds drop taps exactly at the corner x values, and those taps are already
        // within threshold of a corner.
        return touchX > anchorX && touchX < rightX
                && Math.abs(touchY - edgeY) <= threshold;
    }

    private static boolean isOnVerticalEdge(float touchX, float touchY,
                                             float edgeX, float anchorY,
                                             float bottomY, float threshold) {
        return Math.abs(touchX - edgeX) <= threshold
                && touchY > anchorY && touchY < bottomY;
    }

    private static boolean containsPoint(float touchX, float touchY,
                                          float anchorX, float anchorY,
                                          float extentX, float extentY) {
        return touchX >= anchorX && touchX <= extentX
                && touchY >= anchorY && touchY <= extentY;
    }
}
