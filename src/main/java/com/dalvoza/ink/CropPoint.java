package com.dalvoza.ink;

import android.os.SystemClock;

/**
 * A point of a drawn signature, with the time it was touched: the strokes' points, and the corners
 * of the box that crops the drawing. Times are on the uptime clock of touch events.
 */
public class CropPoint {
    private float x;
    private float y;
    private final long timestamp;

    /** A point taken now. */
    public CropPoint(float x, float y) {
        this(x, y, SystemClock.uptimeMillis());
    }

    public CropPoint(float x, float y, long timestamp) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float distanceTo(CropPoint point) {
        return (float) Math.hypot(point.x - x, point.y - y);
    }

    /**
     * The speed from the given earlier point to this one, in pixels a millisecond. Two points
     * touched in the same millisecond give an infinite speed (or NaN where they coincide).
     */
    public float velocityFrom(CropPoint start) {
        return distanceTo(start) / (timestamp - start.timestamp);
    }
}
