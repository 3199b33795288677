// Stand-in for the scanning SDK's polygon helper, which the SDK's code imports as rh.PolygonRotator
// (a document scanner SDK that no registry serves): turns a polygon of points given as fractions
// of the frame (0..1) by a multiple of 90 degrees clockwise, as the frame orientation is.
package rh;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class PolygonRotator {
    private PolygonRotator() {
    }

    public static List<PointF> rotate(List<PointF> polygon, int degrees) {
        int quarterTurns = ((degrees / 90) % 4 + 4) % 4;
        List<PointF> rotated = new ArrayList<>(polygon.size());
        for (PointF point : polygon) {
            float x = point.x;
            float y = point.y;
            for (int i = 0; i < quarterTurns; i++) {
                float turnedX = 1 - y;
                y = x;
                x = turnedX;
            }
            rotated.add(new PointF(x, y));
        }
        return rotated;
    }
}
