/*
 * Runs the contour detector on camera preview frames and passes each outcome to the registered
 * result handlers. For each frame, while the handler is enabled and the license manager reports an
 * active license, handleFrame adjusts the required aspect ratios and the rect of interest to the
 * frame orientation. It then runs detection, reclassifies successful results against the finder
 * rect, and bundles everything into a DetectedFrame for notifyHandlers. Result handlers sit in a
 * set guarded by its own lock, while handleFrame is synchronized on the instance, so one frame is
 * processed at a time. An inactive license makes handleFrame throw.
 */
package net.syvodor.snap.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import io.gallero.sap.SapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.R;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.lib.detector.PageAspectRatio;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import nj.SapManagers;

import rh.PolygonRotator;

public class ContourDetectorFrameHandler implements PreviewBuffer.FrameHandler {

    /**
     * Insertion order decides the call order in notifyHandlers, and a handler added twice is still
     * called only once per frame.
     */
    private final Set<ResultHandler> handlers = new LinkedHashSet<>();

    private final Logger logger = LoggerProvider.getLogger();

    /**
     * Protected so subclasses can apply the same early exit; when false, no detection or
     * notification happens.
     */
    protected boolean enabled = true;

    /**
     * Null or empty means no aspect constraint, and it also switches off the too-small check in
     * detectOffCenter. The list is stored as given and handed on to each DetectedFrame.
     */
    private List<PageAspectRatio> requiredPageAspectRatios = null;

    private final ContourDetector contourDetector = new ContourDetector();

    protected final SapManager sapManager = SapManagers.get();

    /**
     * Pixel tolerances read once from dimension resources: inner is how far the polygon may sit
     * inside the finder, outer is how far it may stick out beyond it.
     */
    private final int finderInnerThresholdPx;
    private final int finderOuterThresholdPx;

    public ContourDetectorFrameHandler(Context context) {
        finderInnerThresholdPx = context.getResources().getDimensionPixelSize(R.dimen.default_finder_inner_threshold);
        finderOuterThresholdPx = context.getResources().getDimensionPixelSize(R.dimen.default_finder_outer_threshold);
    }

    /**
     * Returns the new handler so the caller can register result handlers on it.
     */
    public static ContourDetectorFrameHandler attach(GalleroCameraView galleroCameraView) {
        ContourDetectorFrameHandler contourDetectorFrameHandler = new ContourDetectorFrameHandler(galleroCameraView.getContext());
        galleroCameraView.getPreviewBuffer().addFrameHandler(contourDetectorFrameHandler);
        return contourDetectorFrameHandler;
    }

    /**
     * True when any polygon edge lies more than the inner threshold inside the matching finder
     * edge; e.g. finder left 100, polygon left 150, threshold 40 gives 50 > 40, so true.
     */
    private boolean checkInnerThreshold(Rect finderRect, Rect polygonRect) {
        return polygonRect.left - finderRect.left > finderInnerThresholdPx
                || polygonRect.top - finderRect.top > finderInnerThresholdPx
                || finderRect.bottom - polygonRect.bottom > finderInnerThresholdPx
                || finderRect.right - polygonRect.right > finderInnerThresholdPx;
    }

    /**
     * True when any polygon edge extends past the finder by more than the outer threshold; e.g.
     * finder top 200, polygon top 120, threshold 60 gives 80 > 60, so true.
     */
    private boolean checkOuterThreshold(Rect finderRect, Rect polygonRect) {
        return finderRect.left - polygonRect.left > finderOuterThresholdPx
                || finderRect.top - polygonRect.top > finderOuterThresholdPx
                || polygonRect.bottom - finderRect.bottom > finderOuterThresholdPx
                || polygonRect.right - finderRect.right > finderOuterThresholdPx;
    }

    /**
     * Check that detected page is too small or OK and checks that
     * detected page is accurate (resize threshold for detected page).
     */
    private DetectionResult detectOffCenter(
            PreviewBuffer.FrameHandler.Frame frame,
            DetectionResult detectionResult,
            List<PointF> allPolygonPoints) {
        // Only the four OK-family results with a non-empty finder are reclassified; every other
        // result passes through unchanged.
        if (frame.finderRect != null && !frame.finderRect.isEmpty()
                && (detectionResult == DetectionResult.OK
                || detectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO
                || detectionResult == DetectionResult.OK_BUT_TOO_SMALL
                || detectionResult == DetectionResult.OK_BUT_BAD_ANGLES)) {

            // The points are fractions of the frame, since they are scaled by the preview size
            // below; rotating them by the frame orientation brings them into the finder's
            // coordinate space.
            List<PointF> _polygonPoints = PolygonRotator.rotate(allPolygonPoints, frame.frameOrientation);
            // At 0 or 180 degrees the frame size is used as is, at 90 or 270 it is swapped; e.g. a
            // 1920x1080 frame at 90 gives preview width 1080 and height 1920.
            boolean isNeedToSwapPreviewSize = frame.frameOrientation % 180 == 0;
            int previewWidth = isNeedToSwapPreviewSize ? frame.width : frame.height;
            int previewHeight = isNeedToSwapPreviewSize ? frame.height : frame.width;
            // Point 0 is taken as the top-left corner and point 2 as the bottom-right, so the
            // polygon needs at least three points.
            Rect polygonRect = new Rect(
                    (int) (_polygonPoints.get(0).x * previewWidth),
                    (int) (_polygonPoints.get(0).y * previewHeight),
                    (int) (_polygonPoints.get(2).x * previewWidth),
                    (int) (_polygonPoints.get(2).y * previewHeight)
            );

            // The outer check runs first, so a polygon that is both off center and too small
            // reports OK_OFF_CENTER; either outcome replaces aspect or angle warnings.
            if (checkOuterThreshold(frame.finderRect, polygonRect)) {
                detectionResult = DetectionResult.OK_OFF_CENTER;
            } else if (requiredPageAspectRatios != null && !requiredPageAspectRatios.isEmpty()
                    && checkInnerThreshold(frame.finderRect, polygonRect)) {
                detectionResult = DetectionResult.OK_BUT_TOO_SMALL;
            }
        }
        return detectionResult;
    }

    /**
     * Fix required aspect ratios in according to camera rotation.
     */
    private void fixRequiredAspectRatios(int frameOrientation) {
        // With no ratios set, the detector keeps whatever ratios it received on an earlier frame.
        if (requiredPageAspectRatios != null && !requiredPageAspectRatios.isEmpty()) {
            final List<PageAspectRatio> newRatios = new ArrayList<>();

            for (PageAspectRatio p : requiredPageAspectRatios) {
                // At 90 or 270 degrees width and height are swapped; e.g. a ratio of 1 by 1.414
                // becomes 1.414 by 1.
                boolean isNeedToSwap =
                        frameOrientation % 180 == 0;

                newRatios.add(isNeedToSwap
                        ? new PageAspectRatio(p.width, p.height)
                        : new PageAspectRatio(p.height, p.width));
            }

            contourDetector.setRequiredAspectRatios(newRatios);
        }
    }

    /**
     * Rotates the visible rect to the camera orientation
     * and then sets it as the rect of interest for the native detector.
     *
     * @param frameOrientation
     * @param visibleRect      visible rect of the frame, rotated in place
     */
    private void setRectOfInterest(int frameOrientation, RectF visibleRect) {
        if (visibleRect != null) {
            Matrix transform = new Matrix();
            // Rotating about (0.5, 0.5) works on normalized coordinates, and mapRect keeps the
            // bounding box; e.g. (0, 0, 0.5, 1) at 90 degrees becomes (0, 0, 1, 0.5).
            transform.setRotate(frameOrientation, 0.5f, 0.5f);
            transform.mapRect(visibleRect);

            contourDetector.setRectOfInterest(visibleRect);
        }
    }

    public void addResultHandler(ResultHandler handler) {
        // Locks the same set object as notifyHandlers and removeResultHandler.
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    @Override
    public synchronized boolean handleFrame(PreviewBuffer.FrameHandler.Frame frame) {
        logger.logMethod();

        // False tells the preview buffer the frame was not consumed.
        if (!enabled) return false;

        if (sapManager.isLicenseActive()) {
            // Ratios and the rect of interest must be set before detect; polygon and score are
            // read afterwards so they belong to this frame.
            fixRequiredAspectRatios(frame.frameOrientation);
            setRectOfInterest(frame.frameOrientation, frame.visibleRect);
            DetectionResult detectionResult = contourDetector.detect(frame.frame, frame.width, frame.height);
            List<PointF> allPolygonPoints = contourDetector.getPolygonF();
            detectionResult = detectOffCenter(frame, detectionResult, allPolygonPoints);
            return notifyHandlers(new DetectedFrame(
                    detectionResult,
                    allPolygonPoints,
                    frame.frameOrientation,
                    frame.width,
                    frame.height,
                    contourDetector.getDetectionScore(),
                    frame.finderRect,
                    requiredPageAspectRatios));
        }

        // Reached only when the license is inactive.
        throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Every handler runs even after one returns true, because |= does not short-circuit; an empty
     * set yields false. A handler must not add or remove handlers inside handleResult, since
     * changing the set during the loop makes the iterator throw ConcurrentModificationException.
     */
    protected boolean notifyHandlers(DetectedFrame detectedFrame) {
        boolean consumed = false;
        synchronized (handlers) {
            for (ResultHandler h : handlers) {
                consumed |= h.handleResult(detectedFrame);
            }
        }
        return consumed;
    }

    public void removeResultHandler(ResultHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public final void setAcceptedAngleScore(double acceptedAngle) {
        // The range 0 to 100 is inclusive; out-of-range values throw before the detector is
        // touched.
        if (acceptedAngle < 0 || acceptedAngle > 100) throw new IllegalArgumentException("Invalid acceptedAngleScore value.");
        contourDetector.setAcceptedAngleScore(acceptedAngle);
    }

    public final void setAcceptedSizeScore(double acceptedSize) {
        if (acceptedSize < 0 || acceptedSize > 100) throw new IllegalArgumentException("Invalid acceptedSizeScore value.");
        contourDetector.setAcceptedSizeScore(acceptedSize);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Required aspect ratios for detector.
     */
    public final void setRequiredAspectRatios(List<PageAspectRatio> pageAspectRatios) {
        // Takes effect on the next frame, when fixRequiredAspectRatios reads it.
        requiredPageAspectRatios = pageAspectRatios;
    }

    public interface ResultHandler {
        /**
         * Called on the frame-processing thread while the handler set is locked; returning true
         * marks the frame as consumed.
         */
        boolean handleResult(DetectedFrame result);
    }


    public static class DetectedFrame {
        /**
         * NO_ERROR marks real detection results; other codes come only through the error
         * constructor.
         */
        public static final int NO_ERROR = -1;
        public static final int ERROR_LICENSE_INVALID = 1;

        public final DetectionResult detectionResult;
        public final List<PointF> polygon;
        public final double detectionScore;
        public final int frameOrientation;
        public final int frameWidth;
        public final int frameHeight;
        public final int errorCode;
        public final Rect finderRect;
        public final List<PageAspectRatio> requiredPageAspectRatios;

        @Deprecated
        public DetectedFrame(DetectionResult detectionResult,
                             List<PointF> polygon,
                             int frameOrientation,
                             int frameWidth,
                             int frameHeight) {
            this.detectionResult = detectionResult;
            // A read-only view of the given list, not a copy.
            this.polygon = Collections.unmodifiableList(polygon);
            this.frameOrientation = frameOrientation;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            // Old-style frames carry a zero score, no finder and no ratios.
            this.detectionScore = 0;
            this.errorCode = NO_ERROR;
            finderRect = null;
            requiredPageAspectRatios = null;
        }

        public DetectedFrame(
                DetectionResult detectionResult,
                List<PointF> polygon,
                int frameOrientation,
                int frameWidth,
                int frameHeight,
                double detectionScore,
                Rect finderRect,
                List<PageAspectRatio> requiredPageAspectRatios) {
            this.detectionResult = detectionResult;
            this.polygon = Collections.unmodifiableList(polygon);
            this.frameOrientation = frameOrientation;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.detectionScore = detectionScore;
            this.errorCode = NO_ERROR;
            this.finderRect = finderRect;
            this.requiredPageAspectRatios = requiredPageAspectRatios;
        }

        public DetectedFrame(int errorCode) {
            // An error frame has no polygon and zero sizes, so consumers should check errorCode
            // first.
            this.detectionResult = DetectionResult.ERROR_NOTHING_DETECTED;
            this.polygon = Collections.emptyList();
            this.frameOrientation = 0;
            this.frameWidth = 0;
            this.frameHeight = 0;
            this.detectionScore = 0;
            this.errorCode = errorCode;
            this.finderRect = null;
            this.requiredPageAspectRatios = null;
        }
    }
}
