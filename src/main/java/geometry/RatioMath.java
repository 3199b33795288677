package geometry;

import android.graphics.RectF;

/**
 * Static arithmetic helpers for coordinates, ratios and scale factors.
 */
public class RatioMath {

    /**
     * Returns the ratio of two deltas: (c - a) / (d - b).
     */
    public static float ratioOfDeltas(float a, float b, float c, float d) {
        // Float division: a zero denominator in any helper yields infinity or NaN rather than
        // throwing. For example, (0, 0, 4, 2) gives 2.
        return (c - a) / (d - b);
    }

    /**
     * Returns the aspect ratio of a rectangle: width / height.
     */
    public static float aspectRatio(RectF rect) {
        // A zero height yields infinity or NaN.
        return rect.width() / rect.height();
    }

    /**
     * Returns a value offset by a scaled delta: offset + (pos2 - pos1) / scale.
     */
    public static float offsetByScaledDelta(float pos1, float offset, float pos2, float scale) {
        return offset + (pos2 - pos1) / scale;
    }

    /**
     * Returns a / b.
     */
    public static float divide(float a, float b) {
        return a / b;
    }

    /**
     * Returns base - scale * (point - origin).
     */
    public static float reverseMap(float origin, float base, float point, float scale) {
        return base - scale * (point - origin);
    }

    /**
     * Returns a + d * (c - b).
     */
    public static float lerp(float a, float b, float c, float d) {
        // lerp(1, 2, 6, 0.5) = 3, and inverseLerp(3, 1, 2, 0.5) = 6 recovers c.
        return d * (c - b) + a;
    }

    /**
     * Returns c - (b - a) / d.
     */
    public static float inverseLerp(float a, float b, float c, float d) {
        return c - (b - a) / d;
    }

    /**
     * Returns a * b.
     */
    public static float multiply(float a, float b) {
        return a * b;
    }
}
