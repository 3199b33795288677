/*
 * Starts a gallery pick, single or multiple, or a camera capture from a FragmentActivity, and
 * reports the outcome through one caller-supplied callback tagged with a ChooserImage kind. The
 * three launchers are built once in init and each is bound to one of the result lambdas. Every
 * launch creates a fresh temporary JPEG, stores its FileProvider URI in uri, and replaces
 * resultCallback. The lambdas read both fields only when a result arrives, so a newer launch
 * redirects any result that is still pending.
 */
package app.chooser

import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.ui3.DeviceCapabilities
import app.util.logging.DsLogger
import app.ui5.MultiMediaPick
import app.ui5.SingleMediaPick
import app.ui5.VisualMediaCapturer
import app.ui5.VisualMediaPicker
import app.resources7.StringResourceIds
import java.io.File

class PhotoChooserDelegate(activity: FragmentActivity,
                           allowMultiples: Boolean = false,
                           logger: DsLogger?){
    private val singleLauncher: VisualMediaPicker
    private val multiLauncher: VisualMediaPicker
    private val cameraLauncher: VisualMediaCapturer
    private val activity : FragmentActivity
    private var allowMultiples: Boolean
    private val logger: DsLogger?
    private var uri : Uri? = null

    /**
     * Receives the request kind, the picked URIs (null for camera results or an empty single
     * pick), and the temporary URI (null after a failed capture).
     */
    private var resultCallback: ((ChooserImage, List<Uri>?, Uri?) -> Unit)? = null

    private var onPhotosSelected: (List<Uri>) -> Unit = { photos ->
        resultCallback?.invoke(
            ChooserImage.GalleryImage,
            photos,
            uri
        )
    }

    /**
     * A single pick that returns null is reported as a null list, not an empty one.
     */
    private var onPhotoSelected: (Uri?) -> Unit = { photo ->
        resultCallback?.invoke(
            ChooserImage.GalleryImage,
            photo?.let { listOf(it) },
            uri
        )
    }

    /**
     * Camera results never carry a list. The temporary URI is passed only when isCaptured is true,
     * so a cancelled capture yields (CameraImage, null, null).
     */
    private val onPhotoCaptured: (Boolean) -> Unit = { isCaptured ->
        resultCallback?.invoke(
            ChooserImage.CameraImage,
            null,
            if (isCaptured) uri else null
        )
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. The callback
     * properties above are therefore already set when they are handed to the builders here; moving
     * init above them would pass nulls.
     */
    init {
        this.activity = activity
        this.allowMultiples = allowMultiples
        this.logger = logger

        this.singleLauncher = VisualMediaPicker.Builder()
            .setMediaType(SingleMediaPick.SingleSelected(onPhotoSelected))
            .build(activity.activityResultRegistry)

        // The multiple-selection picker is capped at MAX_SELECTION (5) items.
        this.multiLauncher = VisualMediaPicker.Builder()
            .setMaxCount(MAX_SELECTION)
            .setMediaType(MultiMediaPick.MultiSelected(onPhotosSelected))
            .build(activity.activityResultRegistry)


        this.cameraLauncher = VisualMediaCapturer.Builder()
            .setUponCapture(onPhotoCaptured)
            .build(activity)
    }

    /**
     * Chooses whether gallery picks use the multiple-selection picker.
     * @param multiple Boolean
     */

    fun setAllowMultiple(multiple : Boolean){
        allowMultiples = multiple;
    }

    fun launch(callback: ((ChooserImage, List<Uri>?, Uri?) -> Unit)?, request: ChooserImage) : Boolean {
        // File.createTempFile creates a real empty file in the default temp directory.
        // getUriForFile throws IllegalArgumentException unless that directory is covered by the
        // provider paths configured for this authority.
        this.uri = FileProvider.getUriForFile(
            activity,
            "com.dalvoza.ink.fileprovider",
            File.createTempFile("DSI", ".jpg")
        )
        resultCallback = callback

        return when (request){
            is ChooserImage.CameraImage -> {
                // Returns false without launching when no camera is found. Otherwise it returns
                // the launcher's own result, because uri was assigned just above.
                if (isCameraPresentAndAccessible()) uri?.let { cameraLauncher.launch(it) } ?: false else false
            }
            is ChooserImage.GalleryImage -> {
                // Reads allowMultiples at launch time, so setAllowMultiple only affects launches
                // made after it is called.
                if (allowMultiples) multiLauncher.launch() else singleLauncher.launch()
            }
        }
    }

    /**
     * Checks that the device has an accessible camera; otherwise logs it and shows a toast.
     */
    private fun isCameraPresentAndAccessible() : Boolean {
        // When no camera is found, the failure is logged and a long toast is shown here. The false
        // result then makes launch return false.
        val hasCamera = DeviceCapabilities.hasAnyCamera(activity)
        if (!hasCamera) {
            logger?.i(
                TAG,
                "Camera not found/accessible"
            )
            Toast.makeText(
                activity,
                activity.getString(StringResourceIds.Restrictions_cannot_find_Camera),
                Toast.LENGTH_LONG
            ).show()
        }
        return hasCamera
    }

    companion object {
        private const val TAG = "DSPhotoChooserDelegate"
        private const val MAX_SELECTION = 5
    }
}
