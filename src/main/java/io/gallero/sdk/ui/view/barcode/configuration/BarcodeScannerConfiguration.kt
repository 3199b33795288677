package io.gallero.sdk.ui.view.barcode.configuration

import android.os.Parcel
import android.os.Parcelable
import barcodeconfig.BarcodeScannerConfigurationKey
import barcodeformat.BarcodeFormat
import orientation.CameraOrientationMode
import java.io.Serializable

/**
 * Barcode Scanner Component Settings
 *
 * @property barcodeCameraConfiguration to configure the barcode camera
 */
class BarcodeScannerConfiguration() : Parcelable {

    /**
     * Keys are the `key` strings of BarcodeScannerConfigurationKey, and each setter overwrites its
     * own entry, so the last call per key wins. Keys never set stay absent rather than mapping to
     * null.
     */
    val barcodeCameraConfiguration: MutableMap<String, Serializable?> = hashMapOf()

    /**
     * Color of the camera overlay
     */
    fun setCameraOverlayColor(color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * Background color of the top bar of the scanner screen
     */
    fun setTopBarBackgroundColor(color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Color of the top bar buttons
     */
    fun setTopBarButtonsColor(color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    /**
     * Color of the finder line
     */
    fun setFinderLineColor(finderLineColor: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.FINDER_LINE_COLOR.key] = finderLineColor
    }

    /**
     * Width of the finder line
     */
    fun setFinderLineWidth(width: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.FINDER_LINE_WIDTH.key] = width
    }

    /**
     * Width of the scan area finder
     */
    fun setFinderWidth(width: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.FINDER_WIDTH.key] = width
    }

    /**
     * Height of the scan area finder
     */
    fun setFinderHeight(height: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.FINDER_HEIGHT.key] = height
    }

    /**
     * Barcode formats to accept
     */
    fun setBarcodeFormatsFilter(barcodeFormat: ArrayList<BarcodeFormat>) {
        // The parameter is an ArrayList rather than a List because the map only takes Serializable
        // values, and ArrayList is Serializable as a type.
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.BARCODE_FORMATS_FILTER.key] = barcodeFormat
    }

    /**
     * Hint text shown on the finder
     */
    fun setFinderTextHint(finderTextHint: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.FINDER_TEXT_HINT.key] = finderTextHint
    }

    /**
     * Color of the hint text shown on the finder
     */
    fun setFinderTextHintColor(color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.FINDER_TEXT_HINT_COLOR.key] = color
    }

    /**
     * Title of the button that asks the user to enable the camera
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Text that explains that the user must enable the camera
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /**
     * Camera orientation mode
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // This compiles only because CameraOrientationMode is Serializable, which the map's value
        // type requires.
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Title of the cancel button
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Whether a beep is played after a successful scan
     */
    fun setSuccessBeepEnabled(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.SUCCESS_BEEP_ENABLED.key] = enabled
    }

    /**
     * Set the flash state
     */
    fun setFlashEnabled(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationKey.FLASH_ENABLED.key] = enabled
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
    companion object CREATOR : Parcelable.Creator<BarcodeScannerConfiguration?> {
        /**
         * Returns a new configuration with an empty map when the marker is non-zero, and null when
         * it reads 0.
         */
        override fun createFromParcel(parcel: Parcel): BarcodeScannerConfiguration? {
            return BarcodeScannerConfiguration()
                .takeIf { parcel.readInt() != 0 }
        }

        /**
         * The array starts filled with nulls; Parcel fills in the entries while reading.
         */
        override fun newArray(size: Int): Array<BarcodeScannerConfiguration?> {
            return arrayOfNulls(size)
        }
    }

}
