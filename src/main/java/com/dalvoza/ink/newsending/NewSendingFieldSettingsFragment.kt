/*
 * Hosts the field-settings palette: it reads two flags from the arguments written by newInstance
 * and derives a third from the activity-scoped tagging view model. It passes all three to
 * NewSendingFieldSettingsAdapter and lays the list out vertically in landscape and horizontally
 * otherwise. The adapter reports taps through onItemClicked, which forwards each action to the
 * host interface returned by getInterface(). The fragment must be built through newInstance,
 * because onCreateView asserts the arguments are non-null.
 */
package com.dalvoza.ink.newsending

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sending.viewmodel.NewSendingTaggingViewModel
import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R

class NewSendingFieldSettingsFragment :
        DSFragment<NewSendingFieldSettingsFragment.IFieldSettingsInterface>
        (IFieldSettingsInterface::class.java),
        NewSendingFieldSettingsAdapter.IFieldSettingsAdapterInterface {

    /**
     * Actions the host carries out once a palette row is tapped.
     */
    interface IFieldSettingsInterface {
        fun displayDeleteConfirmation(count: Int)
        fun displayReassignRecipientPalette()
        fun displayReassignTagPalette()
        fun displayRequiredOptionsPalette(tabRequired: Boolean)
    }

    companion object {
        @JvmField
        val TAG: String = NewSendingFieldSettingsFragment::class.java.simpleName
        /**
         * Bundle keys written by newInstance and read back in onCreateView and onItemClicked.
         */
        const val PARAM_DISABLE_REQUIRED = "paramIsDisableRequired"
        const val PARAM_TAB_REQUIRED = "paramIsTabRequired"

        @JvmStatic
        fun newInstance(disableRequired: Boolean,
                        tabRequired: Boolean): NewSendingFieldSettingsFragment {
            val fragment = NewSendingFieldSettingsFragment()
            val args = Bundle()
            args.putBoolean(PARAM_DISABLE_REQUIRED, disableRequired)
            args.putBoolean(PARAM_TAB_REQUIRED, tabRequired)
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var mViewModel: NewSendingTaggingViewModel
    private lateinit var mAdapter: NewSendingFieldSettingsAdapter
    private lateinit var mRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_new_sending_tagging_palette, container, false)

        // The view model is scoped to the activity, so bulkEditMode and selectedTabsMap are shared
        // with other fragments of that activity.
        mViewModel = ViewModelProvider(requireActivity()).get(NewSendingTaggingViewModel::class.java)

        mRecyclerView = view.findViewById(R.id.tagging_palette_recycler_view)

        // Landscape stacks the rows vertically, and any other orientation lays them out in a
        // horizontal strip.
        val linearLayoutManager = if (resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                    false)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                    false)
        }
        mRecyclerView.layoutManager = linearLayoutManager

        // The !! throws if the fragment has no arguments; a missing key reads as false.
        val isRequiredDisabled = arguments?.getBoolean(PARAM_DISABLE_REQUIRED)!!
        val isTabRequired = arguments?.getBoolean(PARAM_TAB_REQUIRED)!!
        var isDisableSettings = false

        // In bulk edit mode with no tabs selected, every action is shown disabled. Example:
        // bulkEditMode true and an empty map give isDisableSettings true.
        if (mViewModel.bulkEditMode && (mViewModel.selectedTabsMap.size == 0)) {
            isDisableSettings = true
        }
        mAdapter = NewSendingFieldSettingsAdapter(this,
                isRequiredDisabled,
                isTabRequired,
                isDisableSettings)
        mRecyclerView.adapter = mAdapter

        return view
    }

    /**
     * Maps each palette action onto one host call; REASSIGN and FIELD_TYPE simply open the
     * matching palette.
     */
    override fun onItemClicked(fieldPaletteType: NewSendingFieldSettingsAdapter.FieldPaletteType) {
        when (fieldPaletteType) {
            NewSendingFieldSettingsAdapter.FieldPaletteType.DELETE -> {
                // Outside bulk edit, one tab is deleted; in bulk edit the count is the number of
                // selected tabs, so three selected gives 3.
                var tabCount = 1
                if (mViewModel.bulkEditMode) {
                    tabCount = mViewModel.selectedTabsMap.size
                }
                getInterface().displayDeleteConfirmation(tabCount)
            }
            NewSendingFieldSettingsAdapter.FieldPaletteType.REASSIGN -> {
                getInterface().displayReassignRecipientPalette()
            }
            NewSendingFieldSettingsAdapter.FieldPaletteType.FIELD_TYPE -> {
                getInterface().displayReassignTagPalette()
            }
            NewSendingFieldSettingsAdapter.FieldPaletteType.REQUIRED -> {
                // Reads the flag again from arguments; let skips the call if arguments are null.
                val paramIsTabRequired = arguments?.getBoolean(PARAM_TAB_REQUIRED)
                paramIsTabRequired?.let {
                    getInterface().displayRequiredOptionsPalette(it)
                }
            }
        }
    }
}
