package com.dalvoza.ink.sending.home

import android.widget.Filter
import java.util.Locale

class SendingContactsFilter(
    private var data: List<HashMap<String, String>>,
    private val callback: SendingContactsAdapter.IContactsAdapter
) : Filter() {
    var results: MutableList<HashMap<String, String>> = ArrayList()

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val filterResults = FilterResults()
        // start with all the contacts.
        results = ArrayList(data)

        // if constraints (what we get from the autocomplete box) is not empty, go remove
        // all contacts whose name doesn't match
        val qfilter = constraint?.toString()?.lowercase(Locale.ROOT)

        // A null constraint keeps every contact. An empty one does too, since every name contains
        // the empty string.
        if (qfilter != null) {
            val iterator = results.iterator()
            while (iterator.hasNext()) {
                val contact = iterator.next()

                // try getting the name and lower case it
                val name = contact[SendingContactsAdapter.NAME]?.lowercase(Locale.ROOT)

                // drop it if it has a name that doesn't match the qfilter
                if (name != null && !name.contains(qfilter)) {
                    iterator.remove()
                }
            }
        }

        // these values will be handed back to publish results
        filterResults.values = results
        return filterResults
    }

    /**
     * The values set in performFiltering arrive here as a mutable list of contact maps.
     */
    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        // hand the filtered list to the callback
        callback.setData(results.values as MutableList<HashMap<String, String>>)
    }
}
