/*
 * Binds a tab list to a RecyclerView: the list is sorted in place by yLocation, then a new
 * TabsAdapter is created on first bind, or the list is passed to the existing adapter's
 * updateTabs.
 */
@file:JvmName("RadioOptionsBindingAdapter")

package app.sending

import androidx.recyclerview.widget.RecyclerView
import app.onboarding.TabsAdapter
import app.onboarding.RadioOptionsViewModel
import com.dalvoza.bizobj.Tab

fun populateRadioOptions(
    recyclerView: RecyclerView,
    tabs: ArrayList<Tab>?,
    viewModel: RadioOptionsViewModel
) {
    // A null list leaves the view and its adapter untouched.
    tabs?.let { list ->
        if(list.size > 1) {
            list.sortBy { it.yLocation }
        }

        if (recyclerView.adapter == null) {
            val radioOptionsAdapter = TabsAdapter(list, viewModel)
            recyclerView.adapter = radioOptionsAdapter
        } else {
            val radioOptionsAdapter = recyclerView.adapter as TabsAdapter
            radioOptionsAdapter.updateTabs(list)
        }
    }
}
