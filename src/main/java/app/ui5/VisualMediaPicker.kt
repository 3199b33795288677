package app.ui5

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import app.util.logging.DsLogger

/**
 * Represents a Visual Media Selector that picks media such as photos or videos.
 *
 * @property registry The ActivityResultRegistry used to register the media selector.
 * @property builder The Builder instance used to construct this VisualMediaPicker.
 * @property maxCount The maximum number of media items allowed for selection in multi-selection mode.
 * @property selectMedia The type of media to select (single or multiple).
 * @property logger An optional DsLogger for logging operations.
 */
class VisualMediaPicker private constructor(
    registry: ActivityResultRegistry,
    private val builder: Builder,
    maxCount: Int,
    private val selectMedia: MediaType2,
    private val logger: DsLogger?,
) {
    private val launcher: ActivityResultLauncher<PickVisualMediaRequest>

    init {
        // The contract is fixed at construction from selectMedia. Calling setMediaType later does
        // not change a picker that is already built.
        launcher = if (selectMedia.isSingleMedia()) {
            // This cast cannot fail: isSingleMedia is true only for SingleMediaPick, and
            // MediaType2 is sealed.
            val uponSelect = (selectMedia as SingleMediaPick).onSelected
            registry.register(
                "Pick Visual Media",
                PickVisualMedia(),
            ) {
                // PickVisualMedia delivers null when nothing is chosen.
                uponSelect(it)
            }
        } else {
            // Here selectMedia is not a SingleMediaPick, so it must be a MultiMediaPick.
            val uponSelect = (selectMedia as MultiMediaPick).onSelected
            // maxCount is used only on this branch. PickMultipleVisualMedia requires a value above
            // 1, which is why setMaxCount rejects anything below 2.
            registry.register(
                "Pick Multiple Visual Media",
                PickMultipleVisualMedia(maxCount),
            ) {
                // An empty list is delivered when nothing is chosen.
                uponSelect(it)
            }
        }
    }

    /**
     * Launches the media selection process.
     *
     * @return A boolean indicating whether the launch was successful.
     */
    fun launch(): Boolean {
        // Any exception from launch is logged and reported as false rather than thrown.
        val result = runCatching {
            // Single and multiple selection both request images only.
            when (selectMedia) {
                is SingleMediaPick.SingleSelected, is MultiMediaPick.MultiSelected ->
                    launcher.launch(PickVisualMediaRequest.Builder().setMediaType(PickVisualMedia.ImageOnly).build())
            }
        }
        result.exceptionOrNull()?.let { exception ->
            logger?.error("DSVisualMediaPicker", "Failed to launch media picker", exception)
        }
        return result.isSuccess
    }

    /**
     * Builder class for VisualMediaPicker.
     *
     * @property maxCount The maximum number of media items allowed for selection in multi-selection mode.
     * @property selectMedia The type of media to select (single or multiple).
     * @property logger An optional DsLogger for logging operations.
     */
    class Builder {
        /**
         * 2 is the smallest value PickMultipleVisualMedia accepts.
         */
        private var maxCount = 2
        private var selectMedia: MediaType2 = SingleMediaPick.SingleSelected(::ignoreUri)
        private var logger: DsLogger? = null

        @Suppress("UNUSED")
        private fun ignoreUri(uri: Uri?) {
            // Ignore the event.
        }

        /**
         * Sets the maximum number of media items allowed for selection in multi-selection mode.
         *
         * @param count The maximum number of media items.
         * @return The Builder instance.
         */
        @Throws(IllegalArgumentException::class)
        fun setMaxCount(count: Int) = apply {
            // Values 2 and above are accepted. 0, 1 and negative values throw before maxCount is
            // changed.
            if (count < 2) {
                throw IllegalArgumentException("Count should be greater than two if set explicitly")
            }
            maxCount = count
        }

        /**
         * Sets the type of media to select (single or multiple).
         *
         * @param type The type of media to select.
         * @return The Builder instance.
         */
        fun setMediaType(type: MediaType2) = apply {
            this.selectMedia = type
        }

        /**
         * Builds a VisualMediaPicker instance.
         *
         * @param registry The ActivityResultRegistry used to register the media selector.
         * @return The built VisualMediaPicker instance.
         */
        fun build(registry: ActivityResultRegistry) =
            VisualMediaPicker(registry, this, maxCount, selectMedia, logger)
    }

    companion object
}
