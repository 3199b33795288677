package signing

import com.dalvoza.ink.DocumentsListFragment
import com.dalvoza.ink.SearchDateRange

/**
 * Maintains the state of the main search view
 */
open class SearchBaseState : ListState() {

    // The selected document folder type (All folders, Sent, Received, etc)
    @JvmField
    var folder: DocumentsListFragment.DocumentsFolder? = null

    // Defines whether to show filters when performing searches
    @JvmField
    var showFilters: Boolean = false

    // The search string to display in the search bar
    @JvmField
    var searchText: String? = null

    // The last search filter that actually performed a search
    @JvmField
    var lastQuery: String? = null

    // The sender of the document to filter on
    @JvmField
    var sender: String? = null

    /**
     * Date range applied to searches. It defaults to ALL_TIME, while SearchState's default and
     * pending ranges start at LAST_SIX_MONTHS.
     */
    @JvmField
    var dateRange: SearchDateRange = SearchDateRange.ALL_TIME
}
