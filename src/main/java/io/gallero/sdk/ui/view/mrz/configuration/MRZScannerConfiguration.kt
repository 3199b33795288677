/*
 * Gathers MRZ camera settings as key/value entries in one map: each setter stores its argument
 * under the matching MrzCameraConfigKey key string and replaces any earlier value for that key.
 * Nothing in the class reads the map; callers take it from mrzCameraConfiguration. As a Parcelable
 * the class carries only a presence marker, so a copy recreated from a parcel starts with an empty
 * map and loses every setting made before parcelling.
 */
package io.gallero.sdk.ui.view.mrz.configuration

import android.os.Parcel
import android.os.Parcelable
import orientation.CameraOrientationMode
import mrzcamera.MrzCameraConfigKey
import java.io.Serializable

class MRZScannerConfiguration: Parcelable {

    /**
     * Values are typed as Serializable, so Int, String and Boolean arguments are boxed.
     * CameraOrientationMode has to be Serializable for setOrientationLockMode to compile, and
     * every call to one setter for a key overwrites that key's previous entry.
     */
    val mrzCameraConfiguration: MutableMap<String, Serializable> = HashMap()

    fun setTopBarBackgroundColor(color: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsColor(color: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    fun setFinderLineColor(color: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.FINDER_LINE_COLOR.key] = color
    }

    fun setFinderLineWidth(width: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.FINDER_LINE_WIDTH.key] = width
    }

    fun setFinderWidth(width: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.FINDER_WIDTH.key] = width
    }

    fun setFinderHeight(height: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.FINDER_HEIGHT.key] = height
    }

    fun setFinderTextHint(finderTextHint: String) {
        mrzCameraConfiguration[MrzCameraConfigKey.FINDER_TEXT_HINT.key] = finderTextHint
    }

    fun setFinderTextHintColor(color: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.FINDER_TEXT_HINT_COLOR.key] = color
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        mrzCameraConfiguration[MrzCameraConfigKey.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        mrzCameraConfiguration[MrzCameraConfigKey.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        mrzCameraConfiguration[MrzCameraConfigKey.SUCCESS_BEEP_ENABLED.key] = enabled
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        mrzCameraConfiguration[MrzCameraConfigKey.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setFlashEnabled(enabled: Boolean) {
        mrzCameraConfiguration[MrzCameraConfigKey.FLASH_ENABLED.key] = enabled
    }

    fun setCameraOverlayColor(color: Int) {
        mrzCameraConfiguration[MrzCameraConfigKey.CAMERA_OVERLAY_COLOR.key] = color
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        mrzCameraConfiguration[MrzCameraConfigKey.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * 0 says the parcelled form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Only a non-null marker is written; the configuration map is not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MRZScannerConfiguration> {

        override fun createFromParcel(parcel: Parcel): MRZScannerConfiguration? {
            // A marker of 0 gives null, and any other value gives a fresh instance. The map stays
            // empty because nothing else is read from the parcel, for example after
            // setFlashEnabled(true) was called before parcelling.
            val `object`: Int = parcel.readInt()
            return if (`object` == 0) null else MRZScannerConfiguration()
        }

        /**
         * Every slot of the new array starts as null.
         */
        override fun newArray(size: Int): Array<MRZScannerConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
