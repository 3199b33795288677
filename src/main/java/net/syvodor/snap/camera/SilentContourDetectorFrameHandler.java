package net.syvodor.snap.camera;

import android.content.Context;

/**
 * Reports an invalid license to the result handlers instead of throwing.
 */
public class SilentContourDetectorFrameHandler extends ContourDetectorFrameHandler {

    public SilentContourDetectorFrameHandler(Context context) {
        super(context);
    }

    public static ContourDetectorFrameHandler attach(GalleroCameraView galleroCameraView) {
        SilentContourDetectorFrameHandler contourDetectorFrameHandler =
                new SilentContourDetectorFrameHandler(galleroCameraView.getContext());
        galleroCameraView.getPreviewBuffer().addFrameHandler(contourDetectorFrameHandler);
        return contourDetectorFrameHandler;
    }

    /**
     * Never throws for an invalid license. It notifies handlers with ERROR_LICENSE_INVALID instead
     * and returns whether any handler consumed it.
     */
    @Override
    public synchronized boolean handleFrame(PreviewBuffer.FrameHandler.Frame frame) {

        // Checked here too, so a disabled handler sends no license error.
        if (!enabled) return false;

        if (sapManager.isLicenseActive()) {
            // Any RuntimeException from the parent, not only the license one, ends up reported as
            // a license error.
            try {
                return super.handleFrame(frame);
            } catch (RuntimeException e) {
                // Throwing an exception crashes the app.
                // Instead the handlers are notified with a license error.
            }
        }

        return super.notifyHandlers(
                new DetectedFrame(DetectedFrame.ERROR_LICENSE_INVALID));
    }
}
