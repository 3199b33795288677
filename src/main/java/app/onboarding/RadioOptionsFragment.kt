/*
 * Shows a dialog for editing a group of radio option tabs, with its state kept in
 * RadioOptionsViewModel and bound into the layout through data binding. onCreate passes the launch
 * arguments to the view model: tab filter, document id, by-document flag, last recipient and
 * starting orientation. onViewCreated may load tabs and then subscribes to three LiveData streams.
 * A finished event dismisses the dialog, and a selection result goes to the host activity. A
 * delete request opens a child confirmation dialog, whose positive and negative callbacks lead
 * back to the view model.
 */
package app.onboarding

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.binding.RadioOptionsBinding
import app.ui5.ActivityDialogHost
import com.dalvoza.core.ui.base.BaseDialogFragment
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.ink.R

class RadioOptionsFragment : BaseDialogFragment(), ActivityDialogHost.GenericConfirmationDialogListener {

    /**
     * Implemented by the host activity. If the activity does not implement it, the selection is
     * dropped and the dialog stays open.
     */
    interface OptionChangeListener {
        fun onRadioOptionChanged(selection: Pair<List<Tab>, List<Tab>>, isByDocument: Boolean)
    }

    private lateinit var binding: RadioOptionsBinding
    /**
     * Scoped to this fragment by viewModels(), so the same instance outlives configuration
     * changes.
     */
    private val viewModel: RadioOptionsViewModel by viewModels()


    /**
     * All three observers use the fragment itself as lifecycle owner, not viewLifecycleOwner.
     */
    private fun setupObservers() {
        observeDismiss()
        observeRadioOptionSelection()
        observeDeleteRequest()
    }

    private fun observeDeleteRequest() {
        viewModel.getDeleteEnabled().observe(this, ::handleDeleteRequest)
    }

    /**
     * Only true opens the confirmation; false does nothing.
     */
    private fun handleDeleteRequest(shouldDelete: Boolean) {
        if (shouldDelete) {
            showDeleteConfirmation()
        }
    }

    private fun observeDismiss() {
        viewModel.getFinishedEvent().observe(this, ::handleDismissRequest)
    }

    /**
     * The value is never read: any emission, true or false, dismisses the dialog.
     * dismissAllowingStateLoss also works after state has been saved.
     */
    private fun handleDismissRequest(shouldDismiss: Boolean) {
        dismissAllowingStateLoss()
    }

    private fun observeRadioOptionSelection() {
        viewModel.getSelectionResult().observe(this, ::handleRadioOptionSelected)
    }

    /**
     * The pair of tab lists is passed on unchanged, together with the view model's current
     * by-document flag, and then the dialog closes.
     */
    private fun handleRadioOptionSelected(selection: Pair<List<Tab>, List<Tab>>) {
        (activity as? OptionChangeListener)?.let {
            it.onRadioOptionChanged(selection, this.viewModel.isByDocument())
            dismissAllowingStateLoss()
        }
    }

    /**
     * With the isTablet flag set, the window is the dimension-resource width and wraps its height;
     * otherwise it fills the screen both ways. The attributes are assigned back to the window so
     * the change is applied.
     */
    private fun setDialogSize(dialog: Dialog, activity: Activity) {
        val dialogWidth = activity.resources.getDimensionPixelSize(R.dimen.radio_options_dialog_width)
        val isTablet = resources.getBoolean(R.bool.isTablet)

        val window: Window? = dialog.window
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = if (isTablet) dialogWidth else WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = if (isTablet) WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
    }

    /**
     * Uses childFragmentManager, so the confirmation belongs to this dialog. The callbacks below
     * ignore the specific tag they receive.
     */
    private fun showDeleteConfirmation() {
        showGenericConfirmation(childFragmentManager, DELETE_DIALOG_TAG, getString(R.string.should_delete_radio_group_header),
                getString(R.string.delete_radio_group_message),
                getString(R.string.delete), getString(R.string.Common_NoThanks))
    }

    /**
     * Packs the texts under ActivityDialogHost keys. A null negative leaves NEGATIVE_KEY out of
     * the arguments altogether.
     */
    fun showGenericConfirmation(fragmentManager: FragmentManager, tag: String, title: String, msg: String,
                                positive: String, negative: String?) {
        val args = Bundle().apply {
            putString(ActivityDialogHost.SPECIFIC_TAG_KEY, tag)
            putString(ActivityDialogHost.TITLE_KEY, title)
            putString(ActivityDialogHost.MESSAGE_KEY, msg)
            putString(ActivityDialogHost.POSITIVE_KEY, positive)
            if (negative != null) {
                putString(ActivityDialogHost.NEGATIVE_KEY, negative)
            }
        }

        // The check uses ActivityDialogHost.TAG, not the tag passed in. While any such dialog is
        // showing, another request is ignored.
        if (fragmentManager.findFragmentByTag(ActivityDialogHost.TAG) == null) {
            val dialog = ActivityDialogHost.newInstance(args)
            dialog.show(fragmentManager)
        }

    }

    /**
     * Back press and the neutral button leave the delete flag as it is.
     */
    override fun genericConfirmationBackPressed(specificTag: String) {
    }

    /**
     * Declining clears the delete request in the view model.
     */
    override fun genericConfirmationNegativeAction(specificTag: String) {
        viewModel.clearDeleteEnabled()
    }

    override fun genericConfirmationNeutralAction(specificTag: String) {
    }

    /**
     * Confirming removes the currently selected tab through the view model.
     */
    override fun genericConfirmationPositiveAction(specificTag: String) {
        viewModel.removeSelectedTab()
    }

    /**
     * The new orientation goes to the view model before the superclass handles the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        viewModel.setSelectedIndex(newConfig.orientation)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Phones get a titled style. Tablets get a no-title style and SOFT_INPUT_ADJUST_NOTHING on the
     * activity window, so the keyboard neither resizes nor pans that window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!resources.getBoolean(R.bool.isTablet)) {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_DialogWithActionBar)
        } else {
            setStyle(STYLE_NO_TITLE, R.style.Theme_DocuSign_DialogWithActionBar_DimEnabled)
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        // Without arguments, none of these setters run. A missing key reads as null, 0 or false,
        // the Bundle defaults.
        arguments?.let {
            viewModel.setTabFilter(it.getString(GROUP_KEY))
            viewModel.setDocumentId(it.getInt(DOC_ID_KEY))
            viewModel.setByDocument(it.getBoolean(IS_PREFILLED_KEY))
            viewModel.setLastSelectedRecipient(it.getParcelable<Recipient>(RECIPIENT_KEY))
            // The orientation the dialog opened in; later orientations are compared against it.
            viewModel.setTargetIndex(resources.configuration.orientation)
        }
    }

    /**
     * Setting viewLifecycleOwner lets LiveData used in the layout bindings update the views while
     * the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RadioOptionsBinding.inflate(inflater, container, false).apply {
            setViewModel(this@RadioOptionsFragment.viewModel)
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    /**
     * On tablets the soft input mode is set again on every resume, not only in onCreate.
     */
    override fun onResume() {
        if (resources.getBoolean(R.bool.isTablet)) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        super.onResume()
    }

    /**
     * Every state save stores the flag as true, whatever caused the save.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(ORIENTATION_CHANGED_KEY, true)
        super.onSaveInstanceState(outState)
    }

    /**
     * Background and size are set before super.onStart, which shows the dialog. Without an
     * activity, neither is set.
     */
    override fun onStart() {
        activity?.let {
            dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_dialog_background, null))
            dialog?.let { opt ->
                setDialogSize(opt, it)
            }
        }
        super.onStart()
    }

    /**
     * Tabs load only when isMatch is true, and setMatchAll(false) follows straight after. The
     * observers subscribe after that step.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (viewModel.isMatch()) {
            viewModel.loadTabs()
            viewModel.setMatchAll(false)
        }
        setupObservers()
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        /**
         * Keys are prefixed with the class name, as in "RadioOptionsFragment.group", so they stay
         * apart from other entries in a shared Bundle.
         */
        private val CLASS_NAME = RadioOptionsFragment::class.java.simpleName
        private val GROUP_KEY = "${CLASS_NAME}.group"
        private val DOC_ID_KEY = "${CLASS_NAME}.docID"
        private val IS_PREFILLED_KEY = "${CLASS_NAME}.isPrefilled"
        private val RECIPIENT_KEY = "${CLASS_NAME}.recipient"
        private val ORIENTATION_CHANGED_KEY = "${CLASS_NAME}.orientationChanged"
        private val DELETE_DIALOG_TAG = "${CLASS_NAME}.deleteRadioGroupDialog"

        /**
         * These getters let callers build the params Bundle for newInstance. The orientation key
         * and the delete-dialog tag have no getter.
         */
        fun getClassName(): String {
            return CLASS_NAME
        }

        fun getGroupKey(): String {
            return GROUP_KEY
        }

        fun getDocIdKey(): String {
            return DOC_ID_KEY
        }

        fun getIsPrefilledKey(): String {
            return IS_PREFILLED_KEY
        }

        fun getRecipientKey(): String {
            return RECIPIENT_KEY
        }

        /**
         * The params are copied into a new Bundle, so later puts into the caller's Bundle do not
         * reach the fragment.
         */
        fun newInstance(params: Bundle): RadioOptionsFragment {
            val fragment = RadioOptionsFragment()
            fragment.arguments = Bundle(params)
            return fragment
        }
    }
}
