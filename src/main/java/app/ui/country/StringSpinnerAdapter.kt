/*
 * Spinner adapter for strings that marks a row selected when it equals the selected string
 * ignoring case, so "ca" matches "CA".
 */
package app.ui.country

import android.content.Context

class StringSpinnerAdapter(
    context: Context,
    objects: List<String>,
    selectedItem: String?
) : BaseSpinnerAdapter<String>(context, objects, selectedItem) {
    override fun isItemSelected(position: Int): Boolean {
       return selected != null && selected.equals(items[position], ignoreCase = true)
    }
}
