package app.chooser

/**
 * Tells which source a photo request uses and which source produced a result.
 */
sealed class ChooserImage {
    /**
     * Identifies a photo taken from the camera and trigger camera capture.
     */
    object CameraImage : ChooserImage()

    /**
     * Identifies a selected photo from gallery and widget for image picker.
     */
    object GalleryImage : ChooserImage()
}
