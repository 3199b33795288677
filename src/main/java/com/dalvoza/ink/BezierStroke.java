/*
 * Holds one cubic Bezier curve (four points plus a color) and draws it onto a Canvas as a run of
 * single points. The stroke width grows from a start width to an end width along the curve. The
 * number of sample points is fixed once in the constructor from the points' spacing, so drawCurve
 * reads only fields and its arguments.
 */
package com.dalvoza.ink;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Custom object for storing the bezier curve information.
 */
public class BezierStroke {
    private int color;
    private CropPoint startPoint;
    private CropPoint controlPoint1;
    private CropPoint controlPoint2;
    private CropPoint endPoint;
    /**
     * Number of sample points drawCurve draws; when it is zero, nothing is drawn.
     */
    private int segmentCount;

    public BezierStroke(CropPoint startPoint,
                        CropPoint controlPoint1, CropPoint controlPoint2, CropPoint endPoint) {
        this.startPoint = startPoint;
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.endPoint = endPoint;
        // Sums the three distanceTo values along the control polygon and truncates the total to an
        // int, so longer curves get more samples. Example: distances 5, 0 and 5 give 10 samples,
        // while 0.4 + 0.3 + 0.2 truncates to 0.
        this.segmentCount = (int)(startPoint.distanceTo(controlPoint1)
                + controlPoint1.distanceTo(controlPoint2)
                + controlPoint2.distanceTo(endPoint));
    }

    /**
     * Draws the smoothed curve into the canvas.
     * @param lineWidthStart - The starting point stroke width.
     * @param lineWidthEnd - The ending point stroke width.
     */
    public void drawCurve(Canvas canvas, Paint paint, float lineWidthStart, float lineWidthEnd) {
        final float p_x_delta = lineWidthEnd - lineWidthStart;

        for (int i = 0; i < segmentCount; i++) {
            // t starts at 0 and advances by 1/segmentCount. The products below form the cubic
            // Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3.
            final float t = (float) i / (float) segmentCount;
            final float t2 = t * t;
            final float t3 = t2 * t;
            final float compl = 1 - t;
            final float compl2 = compl *  compl;
            final float compl3 = compl2 * compl;

            final float x = startPoint.getX() * compl3
                    + controlPoint1.getX() * 3 * compl2 * t
                    + controlPoint2.getX() * 3 * compl * t2 + endPoint.getX() * t3;

            final float y = startPoint.getY() * compl3
                    + controlPoint1.getY() * 3 * compl2 * t
                    + controlPoint2.getY() * 3 * compl * t2 + endPoint.getY() * t3;

            paint.setColor(getColor());

            // Width eases in with t cubed rather than linearly. With start 2, end 6 and t = 0.5,
            // the width is 0.125 * 4 + 2 = 2.5.
            paint.setStrokeWidth(t3 * p_x_delta + lineWidthStart);
            canvas.drawPoint(x, y, paint);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
