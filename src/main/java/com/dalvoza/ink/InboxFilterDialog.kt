/*
 * Lets the user pick a folder status and a date range for filtering the inbox, then reports both
 * to a listener on Apply. The starting choices arrive as arguments from newInstance, are
 * overridden by saved state after recreation, and are then updated through the two adapter
 * callbacks as the user taps rows or Clear. When a search view is open, the status section is
 * hidden and Clear leaves the chosen status unchanged. The listener is not saved with state, so
 * after recreation Apply reports nothing until setFilterListener is called again.
 */
package com.dalvoza.ink

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Folder
import com.dalvoza.core.ui.rewrite.SizedDialogFragment

class InboxFilterDialog : SizedDialogFragment(), SearchTypeAdapter.SearchTypeListener,
    DateRangeAdapter.DateRangeListener {
    private lateinit var applyButton: Button
    private lateinit var cancelButton: Button
    private lateinit var clearButton: TextView
    private lateinit var dateRangeAdapter: DateRangeAdapter
    private lateinit var statusAdapter: SearchTypeAdapter
    /**
     * Filled in init with every SearchDateRange value and passed to the date adapter as the
     * choices offered.
     */
    private val dateRanges: Array<SearchDateRange>

    /**
     * Held in memory only, so it is lost when the fragment is recreated.
     */
    private var filterListener: InboxFilterBottomSheet.FilterListener? = null
    private var searchViewOpen = false
    private var selectedDateRange: SearchDateRange? = null
    private var selectedStatus: Folder.SearchType? = null

    /**
     * Resets to ALL and LAST_SIX_MONTHS. The adapters move their highlight first, then the
     * callbacks store the values and refresh the lists. The status is only stored when the status
     * section is visible. Both adapters must exist, which holds when the dialog was built by
     * newInstance.
     */
    private fun onClearClicked(v: View) {
        val defaultType = Folder.SearchType.ALL
        statusAdapter.setSelectedType(defaultType)
        val defaultDateRange = SearchDateRange.LAST_SIX_MONTHS
        dateRangeAdapter.select(defaultDateRange)
        if (!searchViewOpen) {
            statusAdapter.setSelectedType(defaultType)
            onStatusSelected(defaultType)
        }
        onDateRangeSelected(defaultDateRange)
    }

    private fun onCancelClicked(v: View) {
        dialog?.dismiss()
    }

    private fun onApplyClicked(v: View) {
        // If either selection is missing, Apply returns without notifying and the dialog stays
        // open.
        val dateRange = selectedDateRange ?: return
        val status = selectedStatus ?: return
        filterListener?.onFilterApplied(dateRange, status)
        dismiss()
    }

    override fun getWindowWidth(): Int {
        return resources.getDimension(R.dimen.config_dialogMaxWidth).toInt()
    }

    /**
     * Adapter callback. The isInitialized guard lets it run before onCreateView has built the
     * adapter, in which case only the field is stored.
     */
    override fun onStatusSelected(status: Folder.SearchType) {
        selectedStatus = status
        if (this::statusAdapter.isInitialized) {
            statusAdapter.notifyDataSetChanged()
        }
    }

    override fun onDateRangeSelected(dateRange: SearchDateRange) {
        selectedDateRange = dateRange
        if (this::dateRangeAdapter.isInitialized) {
            dateRangeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns this dialog so it can be handed to the adapters as their listener.
     */
    fun self() = this

    fun setFilterListener(fInterface: InboxFilterBottomSheet.FilterListener) {
        this.filterListener = fInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first on every creation. Saved state then overrides the two
        // selections, so unapplied choices survive recreation.
        selectedDateRange = arguments?.getSerializable("SelectedDateRange") as SearchDateRange?
        selectedStatus = arguments?.getSerializable("SelectedStatus") as Folder.SearchType?
        searchViewOpen = arguments?.getSerializable("isSearchViewOpen") as Boolean
        if (savedInstanceState != null) {
            selectedDateRange =
                savedInstanceState.getSerializable("SelectedDateRange") as SearchDateRange?
            selectedStatus = savedInstanceState.getSerializable("SelectedStatus") as Folder.SearchType?
            // The search view flag is not saved with the state, so it always comes from the arguments
            searchViewOpen = arguments?.getSerializable("isSearchViewOpen") as Boolean
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        // Requested before the dialog is returned, and so before any content is set on it.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dlg
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var rv: RecyclerView
        val view = inflater.inflate(R.layout.manage_inbox_filter_dialog, container, false)
        applyButton = view.findViewById(R.id.dialog_apply_button)
        cancelButton = view.findViewById(R.id.dialog_cancel_button)
        clearButton = view.findViewById(R.id.filter_clear)
        val statusLayout: LinearLayout = view.findViewById(R.id.status_layout)
        // Only the status section is hidden. The status list is still built below when a status
        // exists.
        if (searchViewOpen) {
            statusLayout.visibility = View.GONE
        } else {
            statusLayout.visibility = View.VISIBLE
        }
        rv = view.findViewById<RecyclerView>(R.id.status_listview)
        // Built only when a status is known. The adapter gets the current status, every SearchType
        // value and this dialog as its listener.
        if (selectedStatus != null) {
            statusAdapter = this.selectedStatus?.let {
                SearchTypeAdapter(
                    it, Folder.SearchType.values(),
                    self()
                )
            }!!
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = statusAdapter
        }
        rv = view.findViewById<RecyclerView>(R.id.date_range_listview)
        // Same pattern for dates: no adapter and no layout manager are set on this list when no
        // range is known.
        if (selectedDateRange != null) {
            dateRangeAdapter = DateRangeAdapter(selectedDateRange!!, dateRanges, self())
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = dateRangeAdapter
        }
        // Listeners are attached after both adapters are built, because Clear calls into them.
        clearButton.setOnClickListener { onClearClicked(it) }
        cancelButton.setOnClickListener { onCancelClicked(it) }
        applyButton.setOnClickListener { onApplyClicked(it) }
        return view
    }

    /**
     * Writes the selections under the same keys onCreate reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("SelectedDateRange", selectedDateRange)
        outState.putSerializable("SelectedStatus", selectedStatus)
    }

    companion object {
        /**
         * Stores the three values under the same keys that onCreate reads. The keys must stay in
         * step or the choices come back null.
         */
        fun newInstance(
            selectedDateRange: SearchDateRange,
            selectedStatus: Folder.SearchType,
            isSearchOpen: Boolean
        ): InboxFilterDialog {
            val args = Bundle()
            args.putSerializable("SelectedDateRange", selectedDateRange)
            args.putSerializable("SelectedStatus", selectedStatus)
            args.putSerializable("isSearchViewOpen", isSearchOpen)
            val dialog = InboxFilterDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Runs at construction, before onCreate or onCreateView, so dateRanges is ready when the date
     * adapter is built.
     */
    init {
        dateRanges = SearchDateRange.values()
    }
}
