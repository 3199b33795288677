// Stand-in for the scanning SDK's net.syvodor.snap.camera.CameraOpenCallback (a document scanner
// SDK that no registry serves).
package net.syvodor.snap.camera;

public interface CameraOpenCallback {
    void onCameraOpened();
}
