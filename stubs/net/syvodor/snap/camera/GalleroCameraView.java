// Stand-in for the scanning SDK's camera view net.syvodor.snap.camera.GalleroCameraView (a document
// scanner SDK that no registry serves). There is no camera behind it: it is a plain view that holds
// the preview buffer to which frame handlers attach and the camera settings it is given; the camera
// never opens, so no callback is called and no picture is taken.
package net.syvodor.snap.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GalleroCameraView extends FrameLayout {
    private final PreviewBuffer previewBuffer = new PreviewBuffer();
    private final List<PictureCallback> pictureCallbacks = new ArrayList<>();
    private CameraOpenCallback cameraOpenCallback;
    private CameraPreviewMode previewMode = CameraPreviewMode.FIT_IN;
    private boolean flash;
    private boolean continuousFocus;
    private boolean previewStarted;
    private boolean resumed;
    private boolean lockedToPortrait;
    private boolean lockedToLandscape;

    public GalleroCameraView(Context context) {
        super(context);
    }

    public GalleroCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewBuffer getPreviewBuffer() {
        return previewBuffer;
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    public void setCameraOpenCallback(CameraOpenCallback cameraOpenCallback) {
        this.cameraOpenCallback = cameraOpenCallback;
    }

    public void addPictureCallback(PictureCallback pictureCallback) {
        pictureCallbacks.add(pictureCallback);
    }

    public void useFlash(boolean flash) {
        this.flash = flash;
    }

    public void continuousFocus() {
        continuousFocus = true;
    }

    public void startPreview() {
        previewStarted = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
        previewStarted = false;
    }

    /** There is no camera, so no picture comes back to the picture callbacks. */
    public void takePicture(boolean acquireFocus) {
    }

    public void lockToPortrait(boolean lock) {
        lockedToPortrait = lock;
    }

    public void lockToLandscape(boolean lock) {
        lockedToLandscape = lock;
    }
}
