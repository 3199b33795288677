package signing

import androidx.lifecycle.ViewModel

/**
 * [ViewModel] containing data about the state of a selection.
 */
open class SelectionState : ViewModel() {
    /**
     * Whether the item is currently selected.
     */
    @JvmField
    var isSelected: Boolean = false

    /**
     * The association list position of the item that has been selected.
     */
    @JvmField
    var position: Int = -1

    /**
     * Empty companion. Position starts at -1 and isSelected starts false.
     */
    companion object
}
