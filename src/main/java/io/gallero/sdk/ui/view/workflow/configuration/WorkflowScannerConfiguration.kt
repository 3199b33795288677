/*
 * Builds a map of workflow camera settings: each setter stores one value under its
 * WorkflowCameraConfigKey key string, and a later call for the same key replaces the earlier
 * value. These are the same key strings that WorkflowScannerActivity looks for when it copies a
 * configuration bundle into its fragment. Two setters shape their input first: the image scale is
 * clamped into [0,1], and the size limit is wrapped in a SizeLimit object. Parcelling writes a
 * marker and then the whole map, and createFromParcel reads them back in that order, so settings
 * survive being passed through a parcel.
 */
package io.gallero.sdk.ui.view.workflow.configuration

import android.os.Parcel
import android.os.Parcelable
import workflowconfig.WorkflowCameraConfigKey
import net.syvodor.snap.camera.CameraPreviewMode
import documentimage.DocumentImageSpec
import orientation.CameraOrientationMode
import java.io.Serializable

class WorkflowScannerConfiguration: Parcelable {

    /**
     * Values are typed as Serializable, so Int, Float, Double, Boolean and String arguments are
     * boxed. CameraPreviewMode, CameraOrientationMode and SizeLimit have to be Serializable for
     * their setters to compile.
     */
    val cameraConfiguration: MutableMap<String, Serializable> = HashMap()

    fun setTopBarBackgroundColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsInactiveColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    fun setTopBarButtonsActiveColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = color
    }

    fun setBottomBarBackgroundColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setUserGuidanceBackgroundColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.USER_GUIDANCE_BACKGROUND_COLOR.key] = color
    }

    fun setUserGuidanceTextColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.USER_GUIDANCE_TEXT_COLOR.key] = color
    }

    /**
     * The CameraPreviewMode value itself is stored, not a string form of it.
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraConfiguration[WorkflowCameraConfigKey.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        cameraConfiguration[WorkflowCameraConfigKey.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setIgnoreBadAspectRatio(enabled: Boolean) {
        cameraConfiguration[WorkflowCameraConfigKey.IGNORE_BAD_ASPECT_RATIO.key] = enabled
    }

    fun setTitleTextColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.TITLE_TEXT_COLOR.key] = color
    }

    fun setMessageTextColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.MESSAGE_TEXT_COLOR.key] = color
    }

    fun setShutterButtonAutoInnerColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.SHUTTER_BUTTON_AUTO_INNER_COLOR.key] = color
    }

    fun setShutterButtonAutoOuterColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.SHUTTER_BUTTON_AUTO_OUTER_COLOR.key] = color
    }

    fun setShutterButtonManualInnerColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.SHUTTER_BUTTON_MANUAL_INNER_COLOR.key] = color
    }

    fun setShutterButtonManualOuterColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.SHUTTER_BUTTON_MANUAL_OUTER_COLOR.key] = color
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfiguration[WorkflowCameraConfigKey.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfiguration[WorkflowCameraConfigKey.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        cameraConfiguration[WorkflowCameraConfigKey.SUCCESS_BEEP_ENABLED.key] = enabled
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfiguration[WorkflowCameraConfigKey.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setFlashEnabled(enabled: Boolean) {
        cameraConfiguration[WorkflowCameraConfigKey.FLASH_ENABLED.key] = enabled
    }

    fun setFlashButtonHidden(hidden: Boolean) {
        cameraConfiguration[WorkflowCameraConfigKey.FLASH_BUTTON_HIDDEN.key] = hidden
    }

    fun setCameraBackgroundColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.CAMERA_BACKGROUND_COLOR.key] = color
    }

    /**
     * Stored as a Float, while the two score setters below store Double, so whoever reads the map
     * must expect each key's own boxed type.
     */
    fun setAutoSnappingSensitivity(sensitivity: Float) {
        cameraConfiguration[WorkflowCameraConfigKey.AUTO_SNAPPING_SENSITIVITY.key] = sensitivity
    }

    /**
     * Scores are stored as given with no range check, unlike setImageScale.
     */
    fun setAcceptedAngleScore(score: Double) {
        cameraConfiguration[WorkflowCameraConfigKey.ACCEPTED_ANGLE_SCORE.key] = score
    }

    fun setAcceptedSizeScore(score: Double) {
        cameraConfiguration[WorkflowCameraConfigKey.ACCEPTED_SIZE_SCORE.key] = score
    }

    fun setTextHintOK(textHintDontMove: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_OK.key] = textHintDontMove
    }

    fun setTextHintBadAngles(textBadAngles: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_BAD_ANGLES.key] = textBadAngles
    }

    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_BAD_ASPECT_RATIO.key] = textHintBadAspectRatio
    }

    fun setTextHintTooDark(textHintTooDark: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_TOO_DARK.key] = textHintTooDark
    }

    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_TOO_NOISY.key] = textHintTooNoisy
    }

    fun setTextHintTooSmall(textHintTooSmall: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_TOO_SMALL.key] = textHintTooSmall
    }

    fun setTextHintOffCenter(textHintOffCenter: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_OFF_CENTER.key] = textHintOffCenter
    }

    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        cameraConfiguration[WorkflowCameraConfigKey.TEXT_HINT_NOTHING_DETECTED.key] = textHintNothingDetected
    }

    fun setCleanupOnCancel(enabled: Boolean) {
        cameraConfiguration[WorkflowCameraConfigKey.CLEANUP_ON_CANCEL.key] = enabled
    }

    fun setHintBackgroundColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.HINT_BACKGROUND_COLOR.key] = color
    }

    fun setHintCornerRadius(radius: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.HINT_CORNER_RADIUS.key] = radius
    }

    fun setFinderBackgroundColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.FINDER_BACKGROUND_COLOR.key] = color
    }

    fun setFinderLineColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.FINDER_LINE_COLOR.key] = color
    }

    fun setPolygonColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.POLYGON_COLOR.key] = color
    }

    fun setPolygonColorOK(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.POLYGON_COLOR_OK.key] = color
    }

    fun setPolygonBackgroundColor(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.POLYGON_BACKGROUND_COLOR.key] = color
    }

    fun setPolygonBackgroundColorOK(color: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.POLYGON_BACKGROUND_COLOR_OK.key] = color
    }

    fun setPolygonLineWidth(width: Int) {
        cameraConfiguration[WorkflowCameraConfigKey.POLYGON_LINE_WIDTH.key] = width
    }

    /**
     * Defines the maximum size of the document image.
     *
     * @param height maximum height of the document image.
     * @param width maximum width of the document image.
     */
    fun setDocumentImageSizeLimit(height: Int, width: Int) {
        // The arguments reach SizeLimit in swapped order, width first, so a call with height 800
        // and width 600 builds SizeLimit(600, 800). Nothing here checks for zero or negative
        // sizes.
        cameraConfiguration[WorkflowCameraConfigKey.DOCUMENT_IMAGE_SIZE_LIMIT.key] =
            DocumentImageSpec.DocumentImageSizing.SizeLimit(width, height)
    }

    /**
     * A coefficient for scaling the document image on returning the processing results.
     * The actual size of the document image is a product of its original size and this coefficient.
     * The allowed range is [0,1].
     */
    fun setImageScale(scale: Float) {
        // Math.max lifts negatives to 0 and coerceAtMost caps the result at 1, so -0.5 becomes 0,
        // 1.7 becomes 1 and 0.3 stays 0.3. NaN passes both steps unchanged and is stored as NaN.
        val validScale: Float = Math.max(0f, scale).let { value -> value.coerceAtMost(1f) }
        cameraConfiguration[WorkflowCameraConfigKey.IMAGE_SCALE.key] = validScale
    }

    /**
     * 0 says the parcelled form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // A non-null marker is written, then the configuration map.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads this int before the map, so the two writes must stay in this
        // order.
        parcel.writeInt(1)
        // writeMap writes each key and value through writeValue, so boxed Int, Float, Double,
        // Boolean and String values are read back as the same types.
        parcel.writeMap(cameraConfiguration)
    }

    companion object CREATOR : Parcelable.Creator<WorkflowScannerConfiguration> {

        override fun createFromParcel(parcel: Parcel): WorkflowScannerConfiguration? {
            val `object`: Int = parcel.readInt()
            // Any non-zero marker gives a new configuration with the parcelled cameraConfiguration
            // map, and 0 gives null.
            return if (`object` == 0) null else WorkflowScannerConfiguration().also {
                // Entries go into the new instance's empty map, and this class's loader resolves
                // the classes of custom values such as CameraPreviewMode while they are read back.
                parcel.readMap(it.cameraConfiguration, WorkflowScannerConfiguration::class.java.classLoader)
            }
        }

        /**
         * Every slot of the new array starts as null.
         */
        override fun newArray(size: Int): Array<WorkflowScannerConfiguration?> {
            return arrayOfNulls(size)
        }
    }

}
