/*
 * A bottom sheet where the user picks a date range and a message status, then hands both to a
 * FilterListener when Apply is tapped. The first choices come from the arguments built by
 * newInstance, and after recreation from the saved state. The sheet passes itself as the listener
 * to both list adapters, so a tapped row updates the sheet's selected fields and refreshes that
 * list. Clear resets the choices to their defaults without applying them.
 */
package com.dalvoza.ink

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Folder
import com.dalvoza.core.ui.rewrite.ResponsiveBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class InboxFilterBottomSheet : ResponsiveBottomSheetDialogFragment(), SearchTypeAdapter.SearchTypeListener, DateRangeAdapter.DateRangeListener {
    private lateinit var clearButton: TextView
    private lateinit var applyButton: Button
    private lateinit var statusAdapter: SearchTypeAdapter
    private lateinit var dateRangeAdapter: DateRangeAdapter
    private var filterListener: FilterListener? = null
    /**
     * These defaults are replaced in onCreate by the values from the arguments or the saved state.
     */
    private var selectedDateRange: SearchDateRange = SearchDateRange.LAST_SIX_MONTHS
    private var selectedStatus: Folder.SearchType = Folder.SearchType.ALL
    private var searchViewOpen = false
    private val dateRanges: Array<SearchDateRange> = SearchDateRange.values()

    private fun applyRoundedBackground(dialog: BottomSheetDialog, di: DialogInterface) {
        val bottomSheet: FrameLayout? =
            dialog.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(R.drawable.bg_bottomsheet_large_rounded)
    }

    /**
     * The adapter's selection is set first, so the refresh inside onDateRangeSelected shows the
     * reset row checked. The status is reset only when the status list is visible, because it is
     * hidden while the search view is open.
     */
    private fun onClearClicked(view: View) {
        val date = SearchDateRange.LAST_SIX_MONTHS
        dateRangeAdapter.select(date)
        onDateRangeSelected(date)
        if (!searchViewOpen) {
            val type: Folder.SearchType = Folder.SearchType.ALL
            statusAdapter.setSelectedType(type)
            onStatusSelected(type)
        }
    }

    /**
     * Choices are reported only here; closing the sheet any other way never calls the listener.
     */
    private fun onApplyClicked(view: View) {
        val date: SearchDateRange = selectedDateRange
        val type: Folder.SearchType = selectedStatus
        filterListener?.onFilterApplied(date, type)
        dismiss()
    }


    /**
     * This is called through the SearchTypeListener interface and by onClearClicked. The
     * isInitialized check avoids touching the adapter before onCreateView creates it. The full
     * refresh rebinds every row so the checked mark follows the new status.
     */
    override fun onStatusSelected(status: Folder.SearchType) {
        selectedStatus = status
        // update selection
        if (::statusAdapter.isInitialized) {
            statusAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Date ranges follow the same pattern: DateRangeAdapter has already stored the choice, and the
     * refresh rebinds each row to move the check.
     */
    override fun onDateRangeSelected(dateRange: SearchDateRange) {
        selectedDateRange = dateRange
        // update selection
        if (::dateRangeAdapter.isInitialized) {
            dateRangeAdapter.notifyDataSetChanged()
        }
    }

    fun getSelf(): InboxFilterBottomSheet {
        return this
    }

    fun setFilterListener(fInterface: FilterListener) {
        filterListener = fInterface
    }

    interface FilterListener {
        fun onFilterApplied(dateRange: SearchDateRange, status: Folder.SearchType)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The casts expect all three keys to be present, as newInstance puts them.
        selectedDateRange =
            arguments?.getSerializable("SelectedDateRange") as SearchDateRange
        selectedStatus =
            arguments?.getSerializable("SelectedStatus") as Folder.SearchType
        searchViewOpen = arguments?.getSerializable("isSearchViewOpen") as Boolean
        // Saved state takes priority over the arguments for the two selections, so picks made
        // before recreation are kept. The search-view flag is never saved, so it always comes from
        // the arguments.
        if (savedInstanceState != null) {
            selectedDateRange = savedInstanceState.getSerializable("SelectedDateRange") as SearchDateRange
            selectedStatus = savedInstanceState.getSerializable("SelectedStatus") as Folder.SearchType
            searchViewOpen = arguments?.getSerializable("isSearchViewOpen") as Boolean

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val bottomSheetDialog: BottomSheetDialog = dialog
        val behavior: BottomSheetBehavior<FrameLayout> = bottomSheetDialog.behavior

        // The sheet opens fully expanded instead of peeking, and can still be swiped away.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior.isHideable = true
        // The rounded background goes on the design_bottom_sheet container, which is looked up
        // once the dialog is showing.
        dialog.setOnShowListener{ di-> applyRoundedBackground(bottomSheetDialog, di) }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View =
            inflater.inflate(R.layout.manage_inbox_filter_bottom_sheet, container, false)
        applyButton = rootView.findViewById<Button>(R.id.apply_button)
        clearButton = rootView.findViewById<TextView>(R.id.filter_clear)

        val statusLayout = rootView.findViewById<LinearLayout>(R.id.status_layout)
        // While the search view is open, only the date range can be changed. The status still
        // reaches the listener unchanged on Apply.
        statusLayout.visibility = if (searchViewOpen) {
            View.GONE
        } else {
            View.VISIBLE
        }


        val statusListView = rootView.findViewById<RecyclerView>(R.id.status_listview)

        // Both adapters start from the restored selections and receive this sheet as their
        // listener.
        statusAdapter = SearchTypeAdapter(selectedStatus, Folder.SearchType.values(), getSelf())
        statusListView.layoutManager = LinearLayoutManager(
            statusListView.context
        )

        statusListView.adapter = statusAdapter

        val dateRangeListView = rootView.findViewById<RecyclerView>(R.id.date_range_listview)
        dateRangeAdapter = DateRangeAdapter(selectedDateRange, dateRanges, getSelf())

        dateRangeListView.layoutManager = LinearLayoutManager(
            dateRangeListView.context
        )
        dateRangeListView.adapter = dateRangeAdapter

        // set up button clicks
        clearButton.setOnClickListener { c: View -> onClearClicked(c) }
        applyButton.setOnClickListener { v: View -> onApplyClicked(v) }
        return rootView
    }



    /**
     * These keys match the ones onCreate reads, so the two selections survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("SelectedDateRange", selectedDateRange)
        outState.putSerializable("SelectedStatus", selectedStatus)
    }

    companion object {
        /**
         * All three values are stored as Serializable under the keys onCreate reads, including the
         * Boolean flag.
         */
        fun newInstance(
            selectedDateRange: SearchDateRange,
            selectedStatus: Folder.SearchType,
            isSearchViewOpen: Boolean
        ): InboxFilterBottomSheet {
            val args = Bundle()

            // set parameters
            args.putSerializable("SelectedDateRange", selectedDateRange)
            args.putSerializable("SelectedStatus", selectedStatus)
            args.putSerializable("isSearchViewOpen", isSearchViewOpen)

            // set in instance
            val fragment = InboxFilterBottomSheet()
            fragment.arguments = args

            return fragment
        }
    }
}
