package io.gallero.sdk.ui.view.camera.configuration

import android.os.Parcel
import android.os.Parcelable
import cameraconfig.DocumentScannerConfigurationKey
import imagesizing.DocumentImageSpec
import orientation.CameraOrientationMode
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min
import net.syvodor.snap.camera.CameraPreviewMode

/**
 * Document Scanner Component Settings
 *
 * @property cameraConfiguration to configure the document camera
 */
class DocumentScannerConfiguration() : Parcelable {
    /**
     * Keys are the `key` strings of DocumentScannerConfigurationKey, and each setter overwrites
     * its own entry. DocumentScannerActivity copies only keys present in its configuration bundle,
     * so unset options are never passed on.
     */
    val cameraConfiguration: MutableMap<String, Serializable?> = hashMapOf()

    /**
     * Size score threshold at which the detected polygon is accepted as a document.
     */
    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        // Only the value is stored; this class performs no range check on it.
        cameraConfiguration[DocumentScannerConfigurationKey.ACCEPTED_SIZE_SCORE.key] = acceptedSizeScore
    }

    /**
     * Angle score threshold at which the detected polygon is accepted as a document.
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        cameraConfiguration[DocumentScannerConfigurationKey.ACCEPTED_ANGLE_SCORE.key] = acceptedAngleScore
    }

    /**
     * Color of the polygon of a detected document
     */
    fun setPolygonColor(polygonColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.POLYGON_COLOR.key] = polygonColor
    }

    /**
     * Line width of the polygon
     */
    fun setPolygonLineWidth(polygonLineWidth: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.POLYGON_LINE_WIDTH.key] = polygonLineWidth
    }

    /**
     * Background color of the polygon
     */
    fun setPolygonBackgroundColor(polygonBackgroundColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.POLYGON_BACKGROUND_COLOR.key] = polygonBackgroundColor
    }

    /**
     * Color of the polygon of an accepted document
     */
    fun setPolygonColorOK(polygonColorOK: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.POLYGON_COLOR_OK.key] = polygonColorOK
    }

    /**
     * Background color of the polygon of an accepted document
     */
    fun setPolygonBackgroundColorOK(polygonBackgroundColorOK: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.POLYGON_BACKGROUND_COLOR_OK.key] =
            polygonBackgroundColorOK
    }

    /**
     * Background color of the top bar of the scanner screen
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    /**
     * Background color of the camera
     */
    fun setCameraBackgroundColor(cameraBackgroundColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.CAMERA_BACKGROUND_COLOR.key] = cameraBackgroundColor
    }

    /**
     * Color of the active top bar buttons
     */
    fun setTopBarButtonsActiveColor(activeColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = activeColor
    }

    /**
     * Color of the inactive top bar buttons
     */
    fun setTopBarButtonsInactiveColor(inActiveColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = inActiveColor
    }

    /**
     * Background color of the user guidance
     */
    fun setUserGuidanceBackgroundColor(backgroundColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.USER_GUIDANCE_BACKGROUND_COLOR.key] = backgroundColor
    }

    /**
     * Text color of the user guidance
     */
    fun setUserGuidanceTextColor(textColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.USER_GUIDANCE_TEXT_COLOR.key] = textColor
    }

    /**
     * Background color of the bottom bar of the scanner screen
     */
    fun setBottomBarBackgroundColor(bottomBarBackgroundColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.BOTTOM_BAR_BACKGROUND_COLOR.key] = bottomBarBackgroundColor
    }

    /**
     * Color of the bottom bar buttons
     */
    fun setBottomBarButtonsColor(bottomBarButtonsColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.BOTTOM_BAR_BUTTONS_COLOR.key] = bottomBarButtonsColor
    }

    /**
     * Color of shutter button in automatic mode (when auto snapping is enabled)
     */
    fun setShutterButtonAutoInnerColor(shutterButtonAutoInnerColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.SHUTTER_BUTTON_AUTO_INNER_COLOR.key] =
            shutterButtonAutoInnerColor
    }

    /**
     * Color of shutter button border in automatic mode (when auto snapping is enabled)
     */
    fun setShutterButtonAutoOuterColor(shutterButtonAutoOuterColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.SHUTTER_BUTTON_AUTO_OUTER_COLOR.key] =
            shutterButtonAutoOuterColor
    }

    /**
     * Color of shutter button in manual mode (when auto snapping is disabled)
     */
    fun setShutterButtonManualInnerColor(shutterButtonManualInnerColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.SHUTTER_BUTTON_MANUAL_INNER_COLOR.key] =
            shutterButtonManualInnerColor
    }

    /**
     * Color of shutter button border in manual mode (when auto snapping is disabled)
     */
    fun setShutterButtonManualOuterColor(shutterButtonManualOuterColor: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.SHUTTER_BUTTON_MANUAL_OUTER_COLOR.key] =
            shutterButtonManualOuterColor
    }

    /**
     * Text hint explaining that there is no document detected
     */
    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.TEXT_HINT_NOTHING_DETECTED.key] = textHintNothingDetected
    }

    /**
     * Text hint explaining that the document has bad angles
     */
    fun setTextHintBadAngles(textBadAngles: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.TEXT_HINT_BAD_ANGLES.key] = textBadAngles
    }

    /**
     * Text hint explaining that the document is too noisy
     */
    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.TEXT_HINT_TOO_NOISY.key] = textHintTooNoisy
    }

    /**
     * Text hint explaining that the document has a bad aspect ratio
     */
    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.TEXT_HINT_BAD_ASPECT_RATIO.key] = textHintBadAspectRatio
    }

    /**
     * Text hint informing the user that the document is too dark
     */
    fun setTextHintTooDark(textHintTooDark: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.TEXT_HINT_TOO_DARK.key] = textHintTooDark
    }

    /**
     * Text hint explaining that the document is too small
     */
    fun setTextHintTooSmall(textHintTooSmall: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.TEXT_HINT_TOO_SMALL.key] = textHintTooSmall
    }

    /**
     * Text hint informing the user that the document should not move
     */
    fun setTextHintOK(textHintDontMove: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.TEXT_HINT_OK.key] = textHintDontMove
    }

    /**
     * Mode of the camera preview
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        // This compiles only because CameraPreviewMode is Serializable, which the map's value type
        // requires.
        cameraConfiguration[DocumentScannerConfigurationKey.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /**
     * Scale of the image, clamped to the range from 0 to 1.
     */
    fun setImageScale(imageScale: Float) {
        // The value is clamped into 0..1: 1.5 is stored as 1.0, -0.2 as 0.0, and 0.5 is kept. NaN
        // passes through both min and max unchanged and is stored as NaN.
        cameraConfiguration[DocumentScannerConfigurationKey.IMAGE_SCALE.key] = max(0f, min(imageScale, 1f))
    }

    /**
     * Whether documents with a bad aspect ratio are ignored.
     */
    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.IGNORE_BAD_ASPECT_RATIO.key] = ignoreBadAspectRatio
    }

    /**
     * Enables the multi-page mode.
     */
    fun setMultiPageEnabled(multiPageEnabled: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.MULTI_PAGE_ENABLED.key] = multiPageEnabled
    }

    /**
     * Maximum number of pages to snap.
     */
    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        // The value is stored as given, so zero or negative counts are not rejected here.
        cameraConfiguration[DocumentScannerConfigurationKey.MAX_NUMBER_OF_PAGES.key] = maxNumberOfPages
    }

    /**
     * Size limit of the document image.
     */
    fun setDocumentImageSizeLimit(w: Int, h: Int) {
        cameraConfiguration[DocumentScannerConfigurationKey.DOCUMENT_IMAGE_SIZE_LIMIT.key] = DocumentImageSpec.DocumentImageSizing.SizeLimit(
            widthPx = w,
            heightPx = h
        )
    }

    /**
     * Camera orientation mode
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // This compiles only because CameraOrientationMode is Serializable, which the map's value
        // type requires.
        cameraConfiguration[DocumentScannerConfigurationKey.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Title of the auto snapping button.
     */
    fun setAutoSnappingButtonTitle(autoSnappingButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.AUTO_SNAPPING_BUTTON_TITLE.key] = autoSnappingButtonTitle
    }

    /**
     * Title of the flash button.
     */
    fun setFlashButtonTitle(flashButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.FLASH_BUTTON_TITLE.key] = flashButtonTitle
    }

    /**
     * Title of the multi-page button.
     */
    fun setMultiPageButtonTitle(multiPageButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.MULTI_PAGE_BUTTON_TITLE.key] = multiPageButtonTitle
    }

    /**
     * Hides the auto snapping button.
     */
    fun setAutoSnappingButtonHidden(autoSnappingButtonHidden: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.AUTO_SNAPPING_BUTTON_HIDDEN.key] =
            autoSnappingButtonHidden
    }

    /**
     * Hides the flash button.
     */
    fun setFlashButtonHidden(flashButtonHidden: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.FLASH_BUTTON_HIDDEN.key] = flashButtonHidden
    }

    /**
     * Hides the multi-page button.
     */
    fun setMultiPageButtonHidden(multiPageButtonHidden: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.MULTI_PAGE_BUTTON_HIDDEN.key] = multiPageButtonHidden
    }

    /**
     * Hides the shutter button.
     */
    fun setShutterButtonHidden(shutterButtonHidden: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.SHUTTER_BUTTON_HIDDEN.key] = shutterButtonHidden
    }

    /**
     * Enable auto snapping.
     */
    fun setAutoSnappingEnabled(autoSnappingEnabled: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.AUTO_SNAPPING_ENABLED.key] = autoSnappingEnabled
    }

    /**
     * Set the flash state
     */
    fun setFlashEnabled(enabled: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationKey.FLASH_ENABLED.key] = enabled
    }

    /**
     * Sensitivity of auto snapping.
     */
    fun setAutoSnappingSensitivity(autoSnappingSensitivity: Float) {
        // Unlike setImageScale, this value is stored without clamping.
        cameraConfiguration[DocumentScannerConfigurationKey.AUTO_SNAPPING_SENSITIVITY.key] =
            autoSnappingSensitivity
    }

    /**
     * Title of the button that asks the user to enable the camera
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.ENABLE_CAMERA_BUTTON_TITLE.key] =
            enableCameraButtonTitle
    }

    /**
     * Text that explains that the user must enable the camera
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.ENABLE_CAMERA_EXPLANATION_TEXT.key] =
            enableCameraExplanationText
    }

    /**
     * Title of the cancel button
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Title of the page counter button
     */
    fun setPageCounterButtonTitle(pageCounterButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationKey.PAGE_COUNTER_BUTTON_TITLE.key] =
            pageCounterButtonTitle
    }

    /** ---------- Parcelable implementation ---------- **/


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a single marker int of 1. createFromParcel reads exactly one int back, so the two
     * must stay paired in type and count.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * The Creator's type parameter is nullable because createFromParcel can return null.
     */
    companion object CREATOR : Parcelable.Creator<DocumentScannerConfiguration?> {
        /**
         * Returns a new configuration with an empty map when the marker is non-zero, and null when
         * it reads 0.
         */
        override fun createFromParcel(parcel: Parcel): DocumentScannerConfiguration? {
            return DocumentScannerConfiguration()
                .takeIf { parcel.readInt() != 0 }
        }

        /**
         * The array starts filled with nulls; Parcel fills in the entries while reading.
         */
        override fun newArray(size: Int): Array<DocumentScannerConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
