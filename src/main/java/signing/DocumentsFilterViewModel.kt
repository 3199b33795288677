/*
 * Keeps the document list's folder, search and filter state in a ViewModel. By default it searches
 * all items over the last six months, sorted ascending.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Folder
import com.dalvoza.ink.DocumentsListFragment
import com.dalvoza.ink.SearchDateRange

class DocumentsFilterViewModel : ViewModel() {
    var documentsFolderType: DocumentsListFragment.DocumentsFolder? = null
    var currentFolder: Folder? = null
    var isSearchActive = false
    var isFilterEnabled = false
    var isSortDescending = false
    var dateRange = SearchDateRange.LAST_SIX_MONTHS
    var searchType = Folder.SearchType.ALL
}
