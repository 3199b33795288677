package signing

import androidx.lifecycle.ViewModel

/**
 * [ViewModel] containing data about the state of a list.
 */
open class ListState : ViewModel() {
    /**
     * The total number of items in the list.
     */
    @JvmField
    var totalCount: Int = 0

    /**
     * The number of items in the list that have loaded.
     */
    @JvmField
    var loadedCount: Int = 0

    /**
     * Stored as an Int rather than a Boolean, and starts at 0 like the counts above.
     */
    @JvmField
    var hasMore: Int = 0

    /**
     * The number of items loaded per page.
     */
    @JvmField
    var pageSize = 1

    /**
     * The current page of the list.
     */
    @JvmField
    var currentPage = 0

    /**
     * The IDs of any items in the list that have been selected.
     */
    @JvmField
    var selectedIds: HashSet<Int> = HashSet()

    /**
     * Empty companion, so extensions can be declared on ListState.Companion.
     */
    companion object
}
