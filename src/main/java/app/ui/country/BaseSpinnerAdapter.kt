/*
 * Base spinner adapter whose rows show an item's toString text and a check image that is visible
 * only when the subclass's isItemSelected says so. setSelected stores the item at a position and
 * asks the spinner to redraw, so the check mark moves to the new row.
 */
package app.ui.country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.resources9.ProfileIds
import app.resources9.ViewIds

abstract class BaseSpinnerAdapter<T>(
    context: Context,
    data: List<T>,
    selectedItem: T?
) : ArrayAdapter<T>(context, 0, data) {
    /**
     * Indexed by position in both row building and setSelected, so positions must stay within this
     * list.
     */
    protected val items: List<T> = data
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    protected var selected: T? = selectedItem
        private set

    /**
     * Inflates a new row on every call and ignores convertView, so closed and dropdown views look
     * the same and no rows are reused.
     */
    private fun createView(position: Int, parent: ViewGroup?): View {
        val view: View = inflater.inflate(
            ProfileIds.new_country_state_spinner_item_row,
            parent,
            false
        )
        val nameView: TextView = view.findViewById(ViewIds.location_text_view)
        val selectedImageView: ImageView = view.findViewById(ViewIds.location_selected_image_view)
        nameView.text = items[position].toString()
        selectedImageView.visibility = if (isItemSelected(position)) View.VISIBLE else View.GONE
        return view
    }

    /**
     * An out-of-range position throws before the selection changes.
     */
    fun setSelected(position: Int) {
        selected = items[position]
        notifyDataSetChanged()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, parent)
    }

    protected abstract fun isItemSelected(position: Int): Boolean
}
