/*
 * Builds the palette rows from the tagging view model shared with the activity and from the
 * arguments set by newInstance, then gives them, together with the field's current state, to
 * SendingFieldSettingsAdapter. The adapter reports each click as the row's FieldPaletteType to
 * onItemClicked. onItemClicked forwards the click to the host interface, adding the selected
 * field's group, document and prefill state where a row needs them. The host calls
 * updateRadioValues after radios change, so the value count is taken again from the envelope.
 */
package com.dalvoza.ink.sending.tagging

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R
import signing.TaggingViewModel

/**
 * The field settings palette of the sending flow's tagging screen: the actions that apply to the
 * selected field (or, in bulk edit, to the selected fields). Which rows show depends on the
 * field: text (and prefilled date) fields can get a default text, radios list their values and
 * take another radio, prefilled checkboxes toggle their checked state. Row clicks go to the
 * host's [IFieldSettingsInterface].
 */
class SendingFieldSettingsFragment :
    DSFragment<SendingFieldSettingsFragment.IFieldSettingsInterface>(IFieldSettingsInterface::class.java),
    SendingFieldSettingsAdapter.IFieldSettingsAdapterInterface {

    /**
     * The host, returned by getInterface; each branch of onItemClicked calls exactly one of these
     * methods.
     */
    interface IFieldSettingsInterface {
        fun onToggleTabCheckedValue()
        fun displayDeleteConfirmation(tabCount: Int)
        fun displayReassignRecipientPalette()
        fun displayReassignTagPalette()
        fun displayRequiredOptionsPalette(requiredState: Boolean)
        fun addDefaultTextClicked()
        fun placeAdditionalRadioInDocument(groupName: String?, isPrefilled: Boolean?)
        fun showRadioOptions(groupName: String?, documentId: Int, isPrefilled: Boolean?)
    }

    /** The palette rows; toString() gives each row's label. */
    enum class FieldPaletteType(private val labelId: Int) {
        DELETE(R.string.NewSending_tagging_field_settings_delete),
        REASSIGN(R.string.NewSending_tagging_field_settings_reassign),
        FIELD_TYPE(R.string.NewSending_tagging_field_settings_field_type),
        REQUIRED(R.string.NewSending_tagging_field_settings_required),
        ADD_TEXT(R.string.Sending_tagging_field_settings_add_text),
        RADIO_VALUES(R.string.Sending_tagging_field_settings_radio_values),
        ADD_RADIO(R.string.Sending_tagging_field_settings_add_radio),
        SELECTED(R.string.Sending_tagging_field_settings_selected);

        /**
         * The label is looked up through the application instance on every call rather than
         * stored.
         */
        override fun toString(): String = DSApplication.getInstance().getString(labelId)
    }

    private lateinit var mViewModel: TaggingViewModel
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SendingFieldSettingsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_new_sending_tagging_palette, container, false)
        // Scoped to the activity, so this reads the same selected tab, bulk-edit state and
        // envelope that the tagging screen works with.
        mViewModel = ViewModelProvider(requireActivity()).get(TaggingViewModel::class.java)
        mRecyclerView = view.findViewById(R.id.tagging_palette_recycler_view)
        // Vertical in landscape, horizontal in portrait, like the other palettes.
        mRecyclerView.layoutManager = LinearLayoutManager(context,
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL, false)

        // Throws IllegalStateException when no arguments were set, so the fragment has to be
        // created through newInstance or be given a Bundle.
        val args = requireArguments()
        val tab = mViewModel.getSelectedTab()
        // Bulk edit with nothing selected greys the rows out.
        val disableSettings = mViewModel.isBulkEditMode && mViewModel.tabRecipientMap.isEmpty()
        // In bulk edit no single field drives the rows: singleTab is null, so no type-specific row
        // is added and only the argument flags can make the palette prefilled. The required flag
        // passed below still comes from tab.
        val singleTab = if (mViewModel.isBulkEditMode) null else tab
        val tabType = singleTab?.type?.name
        val isPrefilled = singleTab?.isPrefilledTab == true ||
            args.getBoolean(PARAM_TEXT_PREFILLED) || args.getBoolean(PARAM_PLACEHOLDER_PREFILLED)
        // tabType is null in bulk edit or when no tab is selected, and the radio count is 0 for
        // anything other than a radio field.
        mAdapter = SendingFieldSettingsAdapter(this,
            tab?.isRequired ?: false,
            disableSettings,
            buildSettingsList(singleTab, isPrefilled),
            args.getString(PARAM_DEFAULT_TEXT),
            tabType,
            singleTab?.isSelected ?: false,
            isPrefilled,
            countRadioValues(singleTab))
        mRecyclerView.adapter = mAdapter
        return view
    }

    /**
     * Every field can be deleted, reassigned and changed to another type; prefilled fields belong
     * to no signer, so they have no required setting.
     */
    private fun buildSettingsList(tab: Tab?, isPrefilled: Boolean): ArrayList<FieldPaletteType> {
        val list = ArrayList<FieldPaletteType>()
        // Type-specific rows come first. A text field that is not prefilled gives ADD_TEXT,
        // DELETE, REASSIGN, FIELD_TYPE, REQUIRED. A prefilled checkbox gives SELECTED, DELETE,
        // FIELD_TYPE. A null tab that is not prefilled gives DELETE, REASSIGN, FIELD_TYPE,
        // REQUIRED.
        when (tab?.type) {
            Tab.Type.Text -> list.add(FieldPaletteType.ADD_TEXT)
            Tab.Type.Date -> if (isPrefilled) list.add(FieldPaletteType.ADD_TEXT)
            Tab.Type.Radio, Tab.Type.RadioGroup -> {
                list.add(FieldPaletteType.RADIO_VALUES)
                list.add(FieldPaletteType.ADD_RADIO)
            }
            Tab.Type.Checkbox -> if (isPrefilled) list.add(FieldPaletteType.SELECTED)
            else -> {}
        }
        list.add(FieldPaletteType.DELETE)
        if (!isPrefilled) {
            list.add(FieldPaletteType.REASSIGN)
        }
        list.add(FieldPaletteType.FIELD_TYPE)
        if (!isPrefilled) {
            list.add(FieldPaletteType.REQUIRED)
        }
        return list
    }

    /** The radios of the selected radio's group on its document (signer and prefilled ones). */
    private fun countRadioValues(tab: Tab?): Int {
        if (tab == null || (tab.type != Tab.Type.Radio && tab.type != Tab.Type.RadioGroup)) {
            return 0
        }
        val envelope = mViewModel.envelope ?: return 0
        val tabs = ArrayList<Tab>()
        // Tabs are gathered from each recipient and from each document; a null tab list on either
        // side is skipped.
        envelope.recipients?.forEach { recipient -> recipient.tabs?.let { tabs.addAll(it) } }
        envelope.documents?.forEach { document -> document.tabs?.let { tabs.addAll(it) } }
        // Only tabs of type Radio are counted, and they must match both the group name and the
        // document, so a group with the same name on another document does not count. For example,
        // two recipient radios and one document radio in group g of document 3 give 3.
        return tabs.count {
            it.type == Tab.Type.Radio && it.groupName == tab.groupName && it.documentId == tab.documentId
        }
    }

    /** Counts the selected radio group's values again, after radios were added or removed. */
    fun updateRadioValues() {
        // The host may call this before the view exists; then there is no adapter and nothing is
        // updated.
        if (::mAdapter.isInitialized) {
            mAdapter.setRadioValues(countRadioValues(mViewModel.getSelectedTab()))
            // Every row is rebound after the count changes.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onItemClicked(position: FieldPaletteType) {
        val tab = mViewModel.getSelectedTab()
        when (position) {
            // Bulk edit deletes each field in tabRecipientMap, so the confirmation gets its size;
            // otherwise it gets one field.
            FieldPaletteType.DELETE -> getInterface().displayDeleteConfirmation(
                if (mViewModel.isBulkEditMode) mViewModel.tabRecipientMap.size else 1)
            FieldPaletteType.REASSIGN -> getInterface().displayReassignRecipientPalette()
            FieldPaletteType.FIELD_TYPE -> getInterface().displayReassignTagPalette()
            FieldPaletteType.REQUIRED -> getInterface().displayRequiredOptionsPalette(tab?.isRequired ?: false)
            FieldPaletteType.ADD_TEXT -> getInterface().addDefaultTextClicked()
            // With no selected tab the group name is null and the document id falls back to 0.
            FieldPaletteType.RADIO_VALUES ->
                getInterface().showRadioOptions(tab?.groupName, tab?.documentId ?: 0, tab?.isPrefilledTab)
            FieldPaletteType.ADD_RADIO ->
                getInterface().placeAdditionalRadioInDocument(tab?.groupName, tab?.isPrefilledTab)
            FieldPaletteType.SELECTED -> {
                getInterface().onToggleTabCheckedValue()
                // Every row is rebound after the host toggles the checked value.
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * JvmField exposes TAG to Java as a plain static field.
         */
        @JvmField
        val TAG: String = SendingFieldSettingsFragment::class.java.simpleName
        const val PARAM_TEXT_PREFILLED = "paramIsTextPrefilled"
        const val PARAM_PLACEHOLDER_PREFILLED = "paramIsPlaceHolderPrefilled"
        const val PARAM_DEFAULT_TEXT = "paramDefaultText"

        /**
         * The values are stored in the arguments Bundle, so they survive recreation of the
         * fragment; a null defaultText reaches the adapter as null.
         */
        @JvmStatic
        fun newInstance(isTextPrefilled: Boolean, isPlaceHolderPrefilled: Boolean,
                        defaultText: String?): SendingFieldSettingsFragment =
            SendingFieldSettingsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(PARAM_TEXT_PREFILLED, isTextPrefilled)
                    putBoolean(PARAM_PLACEHOLDER_PREFILLED, isPlaceHolderPrefilled)
                    putString(PARAM_DEFAULT_TEXT, defaultText)
                }
            }
    }
}
