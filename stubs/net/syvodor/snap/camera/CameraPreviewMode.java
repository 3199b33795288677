// Stand-in for the scanning SDK's net.syvodor.snap.camera.CameraPreviewMode (a document scanner SDK
// that no registry serves): how the camera preview fills its view.
package net.syvodor.snap.camera;

public enum CameraPreviewMode {
    FIT_IN, FILL_IN
}
