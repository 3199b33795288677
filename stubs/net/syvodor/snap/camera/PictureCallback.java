// Stand-in for the scanning SDK's net.syvodor.snap.camera.PictureCallback (a document scanner SDK
// that no registry serves): receives a taken picture as JPEG bytes with its orientation in degrees.
package net.syvodor.snap.camera;

public interface PictureCallback {
    void onPictureTaken(byte[] image, int orientation);
}
