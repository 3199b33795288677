package app.ui5

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.util.logging.DsLogger
import app.ui3.DeviceCapabilities
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Represents a Visual Media Capturer that captures media such as photos or videos.
 *
 * @property activity The FragmentActivity associated with this VisualMediaCapturer.
 * @property builder The Builder instance used to construct this VisualMediaCapturer.
 * @property uponCapture A function that will be called when a capture operation is complete.
 * @property logger An optional DsLogger for logging operations.
 */
class VisualMediaCapturer private constructor(
    private val activity: FragmentActivity,
    private val builder: Builder,
    uponCapture: (Boolean) -> Unit,
    private val logger: DsLogger?
) {
    /**
     * The registry key is a fixed string, so every instance registers under the same key on this
     * activity's registry. The callback is attached here, once per instance.
     */
    private var launcher: ActivityResultLauncher<Uri> = activity.activityResultRegistry.register(
        "Capture Visual Media",
        ActivityResultContracts.TakePicture(),
    ) {
        // The Boolean from the contract is passed through unchanged.
        uponCapture(it)
    }

    /**
     * Launches the media capturing process.
     *
     * @param mPicUri The Uri of the media to capture.
     * @return A boolean indicating whether the launch was successful.
     */
    fun launch(mPicUri: Uri): Boolean {
        // Without a camera the launcher is never used, so uponCapture is not called for this
        // attempt.
        return if (DeviceCapabilities.hasAnyCamera(activity)) {
            // Any exception thrown by launch is caught here and turned into a false return.
            val result = runCatching {
                launcher.launch(mPicUri)
            }
            result.exceptionOrNull()?.let { exception ->
                logger?.error("DSVisualMediaCapturer", "Failed to launch camera", exception)
            }
            // True only means the launch started. The capture outcome arrives later through
            // uponCapture.
            result.isSuccess
        } else {
            logger?.info("DSVisualMediaCapturer", "Camera not available/accessible")
            false
        }
    }

    /**
     * Builder class for VisualMediaCapturer.
     *
     * @property uponCapture A function that will be called when a capture operation is complete.
     * @property logger An optional DsLogger for logging operations.
     */
    class Builder {
        /**
         * This default discards the result, so build works without calling setUponCapture.
         */
        private var uponCapture: (Boolean) -> Unit = ::ignoreCapture
        private var logger: DsLogger? = null

        private fun ignoreCapture(
            @Suppress("UNUSED")
            isSucceed: Boolean,
        ) {
            // Ignore the event.
        }

        /**
         * Sets the function to be called when a capture operation is complete.
         *
         * @param uponCapture The function to be called.
         * @return The Builder instance.
         */
        fun setUponCapture(uponCapture: (Boolean) -> Unit): Builder = apply {
            this.uponCapture = uponCapture
        }

        /**
         * Builds a VisualMediaCapturer instance.
         *
         * @param activity The FragmentActivity associated with the VisualMediaCapturer.
         * @return The built VisualMediaCapturer instance.
         */
        fun build(activity: FragmentActivity) = VisualMediaCapturer(
            activity = activity,
            builder = this,
            uponCapture = uponCapture,
            logger = logger
        )
    }

    companion object
}
