/*
 * Shows search-history strings in a RecyclerView, and each row reports taps on its text and on its
 * delete icon to a HistoryItemListener. Both callbacks carry the row's string and the position it
 * was bound at. The adapter uses the list object given to its constructor as its backing store,
 * and updateHistory replaces that list's contents in place before a full refresh.
 */
package app.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources7.LayoutIds
import app.resources7.StringResourceIds
import app.resources7.ViewIds

class SearchHistoryAdapter(
    private var searchListCache: ArrayList<String>,
    private val searchHistoryListListener: HistoryItemListener
) : RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    interface HistoryItemListener {
        fun onItemClick(searchText: String, position: Int)
        fun onItemDelete(searchText: String, position: Int)
    }

    /**
     * Declared inner so that rows can reach the adapter's listener.
     */
    inner class ViewHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView) {
        private var historyRow: ViewGroup = rowView.findViewById(ViewIds.search_history_row_view)
        private var textView: TextView = rowView.findViewById(ViewIds.search_text)
        private var deleteIcon: ImageView = rowView.findViewById(ViewIds.search_text_delete)

        private fun onDeleteClick(searchText: String, position: Int, v: View?) {
            searchHistoryListListener.onItemDelete(searchText, position)
        }

        private fun onItemClick(searchText: String, position: Int, v: View?) {
            searchHistoryListListener.onItemClick(searchText, position)
        }

        fun bind(searchText: String, position: Int) {
            textView.text = searchText
			// The search text is placed into a format string so that accessibility services
			// announce which entry the icon removes; the row gets the same treatment below.
			var format = String.format(rowView.context.getString(StringResourceIds.remove_this_history_string), searchText)
			deleteIcon.contentDescription = format
            // The lambda captures the position at bind time, and each rebind supplies a new one.
            deleteIcon.setOnClickListener { v: View? -> onDeleteClick(searchText, position, v) }
			format = String.format(rowView.context.getString(StringResourceIds.search_string), searchText)
			historyRow.contentDescription = format
            historyRow.setOnClickListener { v: View? -> onItemClick(searchText, position, v) }
        }
    }

    fun updateHistory(searchList: ArrayList<String>) {
		// This mutates the list passed to the constructor, so any caller still holding that list
		// sees the new contents.
		searchListCache.clear()
		searchListCache.addAll(ArrayList(searchList))
        // Redraws every row, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The adapter position indexes straight into the cache, so the cache order is the display
        // order.
        viewHolder.bind(searchListCache[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(LayoutIds.search_history_row_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return searchListCache.size
    }
}
