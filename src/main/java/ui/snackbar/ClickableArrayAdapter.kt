/*
 * Base ArrayAdapter whose rows respond to taps: subclasses build each row view, handle a chosen
 * item and supply the filter, while getView attaches a click listener to every row it returns.
 * Taps and onClick look up the item by position in items, the list given to the constructor.
 * updateEntries and clearEntries replace or empty the entries and then always notify observers.
 */
package ui.snackbar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import androidx.annotation.LayoutRes

abstract class ClickableArrayAdapter<T>(
    context: Context,
    val items: List<T>,
    @LayoutRes resource: Int,
) : ArrayAdapter<T>(context, resource, items) {
    abstract fun setView(position: Int, convertView: View?, parent: ViewGroup): View

    abstract fun onItemClicked(item: T)

    abstract fun filter(): Filter

    internal fun updateEntries(items: List<T>) {
        if (count > 0) {
            clear()
        }
        if (items.isNotEmpty()) {
            addAll(items)
        }
        notifyDataSetChanged()
    }

    internal fun clearEntries() {
        if (count > 0) {
            clear()
        }
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return filter()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = setView(position, convertView, parent)
        view.setOnClickListener { onItemClicked(items[position]) }
        return view
    }

    fun onClick(position: Int) {
        // Negative positions, such as a no-selection value, are ignored.
        if (position >= 0) onItemClicked(items[position])
    }
}
