/*
 * Shows one radio row per date-format pattern, each rendered as today's date in that pattern. The
 * chosen pattern is reported through DateFormatListener. The rendered strings are built once, at
 * construction. A row is checked when its text equals today's date rendered in the selected
 * format. Clicks report the raw pattern from dateEntries, not the displayed text.
 */
package app.ui.dates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dateformat.DateFormatHelper
import app.settings2.DateFormatListRowBinding
import java.util.ArrayList
import java.util.Calendar

class DateFormatListAdapter(private val listener: DateFormatListener, private val dateEntries: Array<CharSequence>, selectedFormat: String?) : RecyclerView.Adapter<DateFormatListAdapter.DateFormatViewHolder>() {
    /**
     * Computed once, so rows keep showing the date from when the adapter was built. dateEntries is
     * already set here because constructor properties initialize first.
     */
    private var formattedDates: Array<String> = formatDateEntries()
    /**
     * Matching is by rendered text, so patterns that render today identically are all checked. For
     * example, MM/dd/yyyy and M/d/yyyy both give 11/15/2024 on that day.
     */
    private val selectedDate: String = DateFormatHelper.formatDate(selectedFormat, "MM/dd/yyyy", Calendar.getInstance().time)

    private fun formatDateEntries(): Array<String> {
        val datesList: MutableList<String> = ArrayList()
        for (i in dateEntries.indices) {
            val dateString: String = DateFormatHelper.formatDate(dateEntries[i].toString(), "MM/dd/yyyy", Calendar.getInstance().time)

            // Inserting at i is the same as appending, since i counts up from 0.
            datesList.add(i, dateString)
        }
        return datesList.toTypedArray()
    }

    inner class DateFormatViewHolder(private val listener: DateFormatListener, private val binding: DateFormatListRowBinding) : RecyclerView.ViewHolder(binding.getRoot()) {

        fun bind(index: Int, dateEntry: String) {
            binding.dateFormatText.text = dateEntry
            binding.dateFormatRadio.isChecked = selectedDate == dateEntry
            binding.rootLayout.setOnClickListener { listener.onDateSelected(dateEntries.get(index).toString()) }
        }
    }

    interface DateFormatListener {
        fun onDateSelected(date: String?)
    }

    override fun getItemCount(): Int {
        return dateEntries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateFormatViewHolder {
        val binding = DateFormatListRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return DateFormatViewHolder(listener, binding)
    }

    override fun onBindViewHolder(holder: DateFormatViewHolder, position: Int) {
        // formattedDates has one entry per dateEntries item, so every position within getItemCount
        // is valid here.
        holder.bind(position, formattedDates[position])
    }
}
