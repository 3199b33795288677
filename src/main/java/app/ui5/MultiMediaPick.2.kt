package app.ui5

import android.net.Uri

/**
 * Represents the selection of multiple media types.
 *
 * @property onSelected A function that will be called when multiple media types are selected.
 */
sealed class MultiMediaPick(val onSelected: (List<Uri>) -> Unit) : MediaType2() {
    /**
     * A subclass of MultiMediaPick that represents a selection of multiple media types.
     *
     * @param onSelected A function that will be called when multiple media types are selected.
     */
    class MultiSelected(onSelected: (List<Uri>) -> Unit) : MultiMediaPick(onSelected)
}
