package app.ui5

import android.net.Uri

/**
 * Represents the selection of a single media type.
 *
 * @property onSelected A function that will be called when a single media type is selected.
 */
sealed class SingleMediaPick(val onSelected: (Uri?) -> Unit) : MediaType2() {
    /**
     * A subclass of SingleMediaPick that represents a single selection of media type.
     *
     * @param onSelected A function that will be called when a single media type is selected.
     */
    class SingleSelected(onSelected: (Uri?) -> Unit) : SingleMediaPick(onSelected)
}
