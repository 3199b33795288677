// Stand-in for the scanning SDK's camera orientation lock, which the SDK's code imports as
// orientation.CameraOrientationMode (a document scanner SDK that no registry serves).
package orientation

enum class CameraOrientationMode {
    PORTRAIT, LANDSCAPE
}
