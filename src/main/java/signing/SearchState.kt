package signing

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.ink.DocumentsListFragment
import com.dalvoza.ink.SearchDateRange

/**
 * Maintains the state of the main search view
 */
class SearchState : SearchBaseState() {

    /**
     * Separate from the inherited folder field, and starts null.
     */
    @JvmField
    var selectedFolder: DocumentsListFragment.DocumentsFolder? = null

    // Defines whether a search has been performed yet (to display the search empty state when
    // search is empty)
    @JvmField
    var hasSearched: Boolean = false

    // Recent search results to display
    @JvmField
    var recentEnvelopes: ArrayList<Envelope>? = null

    // True when a search was performed and turned up no results.
    @JvmField
    var isSearchEmpty: Boolean = false

    @JvmField
    var hasMoreResults: Boolean = false

    @JvmField
    var isLoadingMore: Boolean = false

    @JvmField
    var isFiltered: Boolean = false

    // Defines whether to show down the recent search state (if applicable).
    @JvmField
    var showRecents: Boolean = false

    /**
     * Chooses the Entry_Point value sent by the analytics methods below: "Home" when true,
     * otherwise "Agreements".
     */
    @JvmField
    var fromHome: Boolean = false

    // Defines whether any envelopes in search results have been selected.
    @JvmField
    var hasSelection: Boolean = false

    // Defines whether searches are being performed to select envelopes.
    @JvmField
    var isSelectionMode: Boolean = false

    /**
     * Initial value for pendingDateRange. Reassigning this after construction does not change
     * pendingDateRange.
     */
    @JvmField
    var defaultDateRange = SearchDateRange.LAST_SIX_MONTHS

    // The document type to filter on.
    @JvmField
    var defaultSearchType = Folder.SearchType.ALL
    /**
     * Copied from defaultSearchType at construction. Later changes to defaultSearchType leave this
     * value as it is.
     */
    @JvmField
    var searchType = defaultSearchType

    // The date range to filter on.
    @JvmField
    var pendingDateRange: SearchDateRange = defaultDateRange

    // Set when a new folder is chosen; the first draw then starts the search load and clears it.
    @JvmField
    var needsLoad: Boolean = false

    // The next finished load replaces the list instead of adding to it.
    @JvmField
    var clearOnLoad: Boolean = false

    // Set while the search view collapses, so closing it does not count as leaving search.
    @JvmField
    var collapsingSearch: Boolean = false

    // Whether the filters were open when the search started.
    @JvmField
    var filterFromSearch: Boolean = false

    // Set when the filter state came back from a saved instance, until it is applied once.
    @JvmField
    var filterRestored: Boolean = false

    // Keeps the menu hidden while the search is opened from home.
    @JvmField
    var hideMenu: Boolean = false

    // Whether a search has been run since the search view opened.
    @JvmField
    var searchPerformed: Boolean = false

    // The text of the offline (local) search, null when there is none.
    @JvmField
    var offlineQuery: String? = null

    // Page and count of the results loaded so far.
    @JvmField
    var pageNumber: Int = 1

    @JvmField
    var loadCount: Int = 0

    // The list's page, count and scroll state from before the search opened, put back when it
    // closes. A savedLoadCount of -1 means nothing is saved.
    @JvmField
    var savedPageNumber: Int = 1

    @JvmField
    var savedLoadCount: Int = -1

    @JvmField
    var savedScrollState: android.os.Bundle? = null

    // Envelopes taken out of the results (deleted or moved) that a reload must leave out.
    @JvmField
    var removedEnvelopes: ArrayList<Envelope>? = null

    // The list position to show once the results are drawn.
    @JvmField
    var selectionPosition: Int = 0

    /**
     * Only sends an analytics event. No stored search or recentEnvelopes entry is changed here.
     */
    fun clearSearchHistory() {
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(
                AnalyticsEvent.Clear_Search_History,
                FeatureArea.Manage,
                AnalyticsProperty.Entry_Point,
                if (fromHome) "Home" else "Agreements")
    }

    /**
     * Like clearSearchHistory, this only tracks an event and removes nothing.
     */
    fun deleteRecentSearch() {
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(
                AnalyticsEvent.Delete_Recent_Search,
                FeatureArea.Manage,
                AnalyticsProperty.Entry_Point,
                if (fromHome) "Home" else "Agreements")
    }

    /**
     * Only tracks the tap. It does not run a search or change any state.
     */
    fun tapRecentSearch() {
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(
                AnalyticsEvent.Tap_Recent_Search,
                FeatureArea.Manage,
                AnalyticsProperty.Entry_Point,
                if (fromHome) "Home" else "Agreements")
    }
}
