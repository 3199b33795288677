/*
 * Shows the date-range choices as a list of radio-button rows and reports the tapped one to a
 * DateRangeListener. The adapter keeps its own selection, and bind checks the row equal to it, or
 * no row when it is null. A tap stores the new selection and calls the listener. Checked states
 * change only when the list is rebound, so the listener or the caller of select must refresh it.
 */
package com.dalvoza.ink

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView

class DateRangeAdapter(
    private var selection: SearchDateRange?,
    private val dateRanges: Array<SearchDateRange>,
    private val dateRangeAdapterInterface: DateRangeListener
) : RecyclerView.Adapter<DateRangeAdapter.DateRangeViewHolder>() {

    interface DateRangeListener {
        fun onDateRangeSelected(dateRange: SearchDateRange)
    }

    inner class DateRangeViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView) {
        private val radioButton: RadioButton = rowView.findViewById(R.id.inbox_filter_radio_button)

        private fun onOptionClicked(dateRange: SearchDateRange, view: View) {
            // The choice is stored before the callback, so a refresh started by the listener
            // already sees it.
            selection = dateRange
            dateRangeAdapterInterface.onDateRangeSelected(dateRange)
        }

        fun bind(position: Int, dateRanges: Array<SearchDateRange>) {
            val dateRange= dateRanges[position]
            val resourceId = dateRange.descriptionStringId
            radioButton.visibility = View.VISIBLE
            radioButton.setText(resourceId)
            radioButton.contentDescription = itemView.resources.getString(resourceId)
            // Only the row equal to the current selection is checked, so rebinding after a tap
            // unchecks the row that was checked before.
            radioButton.isChecked = dateRange == selection
            radioButton.setOnClickListener { view: View -> onOptionClicked(dateRange, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateRangeViewHolder {
        val rowView =
            LayoutInflater.from(parent.context).inflate(R.layout.manage_inbox_date_range_option, parent, false)
        return DateRangeViewHolder(rowView)
    }

    override fun onBindViewHolder(viewHolder: DateRangeViewHolder, position: Int) {
        viewHolder.bind(position, dateRanges)
    }

    /**
     * This only stores the value; rows show it once they are rebound.
     */
    fun select(selection: SearchDateRange) {
        this.selection = selection
    }

    override fun getItemCount(): Int {
        return dateRanges.size
    }
}
