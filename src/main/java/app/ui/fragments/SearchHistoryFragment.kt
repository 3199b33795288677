/*
 * Hosts the search-history list and passes row events to an ISearchHistory host, which is the
 * parent fragment or, if there is none, the activity. onCreateView asks the host for the first
 * list and creates the adapter only when one is returned. Tapping a row calls onSearch and shows
 * any list that comes back. Deleting a row only calls onDeleteHistory, so the host must call
 * showHistory to refresh the list. The clear button appears for more than one entry, and tapping
 * it calls onSearchClicked.
 */
package app.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvoza.core.ui.base.BaseFragment
import ui.binding2.SearchHistoryFragmentBinding

class SearchHistoryFragment : BaseFragment(), SearchHistoryAdapter.HistoryItemListener {

    interface ISearchHistory {
        fun getHistory(): ArrayList<String>?
        fun onSearchClicked()
        fun onSearch(query: String?, position: Int): ArrayList<String>?
        fun onDeleteHistory(query: String?)
    }

	private lateinit var binding:SearchHistoryFragmentBinding
    private var listener: ISearchHistory? = null
	private var adapter: SearchHistoryAdapter? = null

    companion object {
        @JvmField
        val TAG: String = SearchHistoryFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): SearchHistoryFragment {
            return SearchHistoryFragment()
        }
    }

    private fun onSearchClick(v: View?) {
        listener?.onSearchClicked()
    }

    fun showHistory(searchHistoryList: ArrayList<String>) {
        // The adapter is null if the host returned no list at creation; the list is then not
        // updated, but the button still toggles.
        adapter?.updateHistory(searchHistoryList)
        // Shown only for two or more entries; for example, a size of 1 hides it.
        binding.clearButton.visibility = when(searchHistoryList.size > 1) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    override fun onItemDelete(searchText: String, position: Int) {
        // The row stays until the host pushes a new list through showHistory.
        listener?.onDeleteHistory(searchText)
    }

    override fun onItemClick(searchText: String, position: Int) {
        val searchHistory = listener?.onSearch(searchText, position)
        if (searchHistory != null) {
            // A copy is handed over, so the adapter's in-place update does not touch the host's
            // returned list.
            showHistory(ArrayList(searchHistory))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ISearchHistory. The parent fragment is chosen whenever one
        // exists, even if only the activity implements the interface.
        listener = (parentFragment ?: activity) as ISearchHistory
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = SearchHistoryFragmentBinding.inflate(layoutInflater, container, false)

        val searchHistoryList: ArrayList<String>? = listener?.getHistory()

        if (searchHistoryList != null) {
			// The adapter keeps this list object itself, so later updateHistory calls change it in
			// place.
			adapter = SearchHistoryAdapter(searchHistoryList, this)
			with(binding) {
				recyclerView.adapter = adapter
				recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.isNestedScrollingEnabled = false

        	    // The button is only ever made visible here; it is never hidden.
        	    if(searchHistoryList.size > 1)
					clearButton.visibility = View.VISIBLE
        	}
        }

        binding.clearButton.setOnClickListener{ v: View? -> onSearchClick(v) }
        return binding.root
    }
}
