package app.ui5

import android.net.Uri

/**
 * Media pick that hands the single selected media [Uri] to [onSelected].
 *
 * @property onSelected A function that will be called when a single media type is selected.
 */
sealed class SingleMediaPick(val onSelected: (selectedMediaList: Uri?) -> Unit) : MediaType2() {
    /**
     * Open for subclassing. The callback receives exactly one selected Uri.
     */
    open class SingleSelected(selectedMedia: (selectedMediaList: Uri?) -> Unit) :
        SingleMediaPick(selectedMedia)
}
