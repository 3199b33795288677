/*
 * Shows radio option tabs in a RecyclerView, one data-bound row per tab, with the view model as
 * each row's listener and as the target of its remove icon. updateTabs takes in a new list. When
 * the size changes, a DiffUtil pass against the old list sends item-level updates. Otherwise every
 * row is rebound.
 */
package app.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioOptionBindingBase
import com.dalvoza.bizobj.Tab
import com.dalvoza.ink.R

class TabsAdapter(data: ArrayList<Tab>, val viewModel: RadioOptionsViewModel) :
        RecyclerView.Adapter<TabsAdapter.TabViewHolder>() {

    /**
     * updateTabs replaces this reference with the caller's list without copying it.
     */
    private var tabs: ArrayList<Tab> = data


    inner class TabViewHolder(private val binding: RadioOptionBindingBase) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The hint numbers options from 1, so position 0 shows label 1. A null tab leaves the
         * recycled row's earlier content in place. executePendingBindings applies the bindings at
         * once, before the row is drawn.
         */
        fun bind(tab: Tab?, position: Int) {
            if (tab != null) {
                binding.tilRadioOptions.hint = binding.radioButton.context.getString(R.string.Sending_tagging_field_settings_radio_label, (position + 1))
                binding.radioButton.isChecked = tab.isSelected
                binding.listener = viewModel
                binding.tab = tab
                binding.tilRadioOptions.setEndIconOnClickListener {
                    viewModel.removeRadioOption(tab)
                }
                binding.executePendingBindings()
            }
        }
    }

    class TabsDiffCallback(private val oldTabs: ArrayList<Tab>,
                                     private val newTabs: ArrayList<Tab>) : DiffUtil.Callback() {
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // isSelected is compared separately, so a selection change always counts as changed
            // content, whatever Tab equality covers. A row that moved counts as changed too, as its
            // numbered hint comes from its position.
            return oldTabs[oldItemPosition] == newTabs[newItemPosition] &&
                    oldTabs[oldItemPosition].isSelected == newTabs[newItemPosition].isSelected &&
                    oldItemPosition == newItemPosition
        }

        /**
         * Rows are matched by tabId, so an edited tab keeps its identity, and the diff can report
         * a change instead of a removal and an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldTabs[oldItemPosition].tabId == newTabs[newItemPosition].tabId
        }

        override fun getNewListSize(): Int {
            return newTabs.size
        }

        override fun getOldListSize(): Int {
            return oldTabs.size
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(tabs[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val binding = RadioOptionBindingBase.inflate(LayoutInflater.from(parent.context), parent, false)
        return TabViewHolder(binding)
    }

    /**
     * For example, going from 3 tabs to 2 runs the diff. It dispatches one removal, plus changes
     * for rows whose position, and so whose number, shifted. Going from 3 to 3 skips the diff and
     * rebinds every row. Both lists are handed to the callback before tabs is reassigned.
     */
    fun updateTabs(updatedData: ArrayList<Tab>) {
        if (updatedData.size != tabs.size) {
            val diffCallback = TabsDiffCallback(tabs, updatedData)
            val difResult = DiffUtil.calculateDiff(diffCallback)
            difResult.dispatchUpdatesTo(this)
            tabs = updatedData
        } else {
            tabs = updatedData
            notifyDataSetChanged()
        }
    }

}
