package com.dalvoza.core.data.contact

import android.widget.Filter
import java.util.Locale

/**
 * Filters contacts by the typed text: a contact matches when its name, one of its emails or one
 * of its numbers contains the text (case ignored). The matches go to the callback.
 */
class DSContactsFilter(
    private val contacts: List<DSContact>,
    private val callback: DSContactsCallback
) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val text = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()).orEmpty()
        val matches = if (text.isEmpty()) {
            contacts.toList()
        } else {
            contacts.filter { contact ->
                contact.name?.lowercase(Locale.getDefault())?.contains(text) == true ||
                    contact.emails.orEmpty().any { it.lowercase(Locale.getDefault()).contains(text) } ||
                    contact.numbers.orEmpty().any { it.contains(text) }
            }
        }
        return FilterResults().apply {
            values = matches
            count = matches.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        callback.setDSContactData((results?.values as? List<DSContact>).orEmpty())
    }
}
