/*
 * Narrows the contact row list to entries whose NAME contains the typed text, ignoring case, and
 * passes the result to the callback's setData when publishing. Rows without a NAME are kept, and a
 * null constraint keeps every row.
 */
package com.dalvoza.ink.newsending

import android.widget.Filter

class NewSendingContactsFilter(private var data: List<HashMap<String, String>>, private val callback: NewSendingContactsAdapter.IContactsAdapter) : Filter() {
    var results: MutableList<HashMap<String, String>> = ArrayList()

    override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
        val filterResults = Filter.FilterResults()
        // Works on a copy, so removing entries leaves the adapter's list unchanged.
        results = ArrayList(data)
        val constraint = charSequence?.toString()?.lowercase()
        if (constraint != null) {
            val iterator = results.iterator()

            while (iterator.hasNext()) {
                val name = iterator.next()[NewSendingContactsAdapter.NAME]?.lowercase()
                if (name != null && !name.contains(constraint)) {
                    iterator.remove()
                }
            }
        }
        filterResults.values = results
        return filterResults
    }

    override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults) {
        callback.setData(filterResults.values as MutableList<HashMap<String, String>>)
    }
}
