package app.ui5

import android.net.Uri

/**
 * Media pick that hands the list of selected media [Uri]s to [onSelected].
 *
 * @property onSelected A function that will be called when multiple media types are selected.
 */
sealed class MultiMediaPick(val onSelected: (selectedMediaList: List<Uri>) -> Unit) : MediaType2() {
    /**
     * Open for subclassing. The callback receives every selected Uri at once.
     */
    open class MultiSelected(selectedMedia: (selectedMediaList: List<Uri>) -> Unit) :
        MultiMediaPick(selectedMedia)
}
