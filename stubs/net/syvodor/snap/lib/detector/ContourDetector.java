// Stand-in for the scanning SDK's page detector net.syvodor.snap.lib.detector.ContourDetector (a
// native detection engine that no registry serves). It keeps its settings; with no engine behind
// it, it finds no page in a frame: the result is ERROR_NOTHING_DETECTED with an empty polygon.
package net.syvodor.snap.lib.detector;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContourDetector {
    private List<PageAspectRatio> requiredAspectRatios = Collections.emptyList();
    private RectF rectOfInterest;
    private double acceptedAngleScore;
    private double acceptedSizeScore;
    private final List<PointF> polygon = new ArrayList<>();
    private double detectionScore;

    public DetectionResult detect(byte[] frame, int width, int height) {
        polygon.clear();
        detectionScore = 0;
        return DetectionResult.ERROR_NOTHING_DETECTED;
    }

    public List<PointF> getPolygonF() {
        return new ArrayList<>(polygon);
    }

    public double getDetectionScore() {
        return detectionScore;
    }

    public void setRequiredAspectRatios(List<PageAspectRatio> ratios) {
        requiredAspectRatios = ratios;
    }

    public void setRectOfInterest(RectF rect) {
        rectOfInterest = rect;
    }

    public void setAcceptedAngleScore(double score) {
        acceptedAngleScore = score;
    }

    public void setAcceptedSizeScore(double score) {
        acceptedSizeScore = score;
    }
}
