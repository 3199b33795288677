/*
 * Shows the recipients of the envelope being sent or corrected, and lets the user add, edit,
 * reorder by drag and delete them and turn signing order on or off. The working list lives in
 * RecipientListViewModel.recipients and is kept in step with the adapter rows and with the
 * envelope held in DSApplication's envelopeCache. onCreateView must run before onViewCreated,
 * because it creates the view model and adapter that onViewCreated fills from the cache. The host
 * activity is reached through getInterface() as IRecipientList. The add-recipients dialog, the
 * adapter and the edit bottom sheet call back into the overridden methods, which update all three
 * copies of the list.
 */
package com.dalvoza.ink.sending.home

import com.dalvoza.ink.newsending.NewSendingEditRecipientBottomSheetFragment as SendingEditRecipientBottomSheetFragment
import com.dalvoza.ink.newsending.NewSendingAdvancedOptionsDialog as SendingAdvancedOptionsDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.FeatureArea
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.ui2.setOnTapListener
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.ISending
import dagger.hilt.android.AndroidEntryPoint
import app.envelope.AppLog
import app.envelope.ListUtils
import app.envelope.ViewUtils
import app.envelope.getDeliveryMethodString
import signing.RecipientListViewModel
import kotlinx.coroutines.launch
import app.prefs2.SharedPrefsFactory
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * Besides the host interface, the class serves as the callback target for the add-recipients
 * dialog, the list adapter and the edit bottom sheet. Most of its overrides come from those three
 * interfaces.
 */
@AndroidEntryPoint
class SendingRecipientListFragment :
    Hilt_SendingRecipientListFragment<SendingRecipientListFragment.IRecipientList>(
        IRecipientList::class.java
    ),
    SendingAddRecipientsFragment.IAddMoreRecipients,
    SendingRecipientListAdapter.IRecipientListInterface,
    SendingEditRecipientBottomSheetFragment.IEditRecipientBottomSheet {
    /**
     * Made visible in onViewCreated only when the cached envelope already has recipients.
     */
    private lateinit var mRecipientListFragmentView: ViewGroup
    /**
     * Shown or hidden from the view model's showProgress flow.
     */
    lateinit var mSendingRecipientProgress: ProgressBar
    /**
     * Holds the working recipient list, the selected recipient and position, the signing-order
     * flag read through isSaving(), and whether the edit sheet is showing. Because it is scoped to
     * this fragment, that state survives view recreation.
     */
    lateinit var mViewModel: RecipientListViewModel

    /**
     * This switch allows the user to order the recipients.
     */
    private lateinit var mSignInOrderSwitch: SwitchCompat
    private lateinit var mRecipientListAdapter: SendingRecipientListAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAddAnotherRecipientButton: Button
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mItemTouchHelper: ItemTouchHelper
    /**
     * Stays null until the dialog is opened. Whether it is showing is saved in
     * onSaveInstanceState, and onDestroyView dismisses it.
     */
    private var mAdvancedOptionsDialog: SendingAdvancedOptionsDialog? = null
    /**
     * True when the cached envelope's status is CORRECT. It is computed once per view and picks
     * the toolbar title, the advanced-options rules, the adapter mode and whether deleting needs
     * confirmation.
     */
    private var mIsCorrectFlow: Boolean = false

    /**
     * This is the API to which [SendingRecipientListFragment] will deal to. It's up to the container
     * activity to provide the implementation for the interface.
     */
    interface IRecipientList : ISending {
        /**
         * This is the event when "Add Another Recipient" button is clicked
         */
        fun addAnotherRecipientClicked()

        /**
         * Callback for when a recipient is deleted.
         *
         * @param recipient [Recipient] marked for deletion.
         * @param position    Position of the selected recipient.
         * @param wasOnlyRecipient True if the list held a single recipient before the deletion.
         * @param isSignInOrderSwitchOn True if sign in order switch is turned on.
         */
        fun deleteRecipient(
            recipient: Recipient,
            position: Int,
            wasOnlyRecipient: Boolean,
            isSignInOrderSwitchOn: Boolean
        )

        /**
         * Shows or hides the progress dialog.
         *
         * @param showProgressDialog True to show progress dialog.
         */
        fun setShowProgressDialog(showProgressDialog: Boolean)

        /**
         * Supplies the recipient that onViewCreated inserts when EXTRA_ADD_SELF_SIGNER is set and
         * the list starts empty.
         */
        fun getSelfSignRecipient(): Recipient

        /**
         * Called with false while progress is showing and true once it hides, so the host can
         * block moving on during loading.
         */
        fun shouldProceedFromRecipientList(shouldProceed: Boolean)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_new_sending_recipient_list, container, false)
        mViewModel = ViewModelProvider(this)[RecipientListViewModel::class.java]
        mRecipientListFragmentView = view.findViewById(R.id.nonEmptyConstraintLayout)
        mSignInOrderSwitch =
            view.findViewById(R.id.recipient_list_signing_order_switch)
        mSendingRecipientProgress = view.findViewById(R.id.sending_recipient_progress)
        // Reads back the value onSaveInstanceState stored from mViewModel.isSaving(). It is false
        // on first creation. Only the view model is set here; the switch itself is set later in
        // onViewCreated.
        mViewModel.setSigningOrder(savedInstanceState?.getBoolean(STATE_SIGN_IN_ORDER_SWITCH) ?: false)
        mRecyclerView =
            view.findViewById(R.id.recipient_list_recycler_view)
        mAddAnotherRecipientButton = view.findViewById(R.id.add_another_recipient)
        mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager

        // Later changes to the cached status are not seen until the view is created again.
        mIsCorrectFlow =
            DSApplication.getInstance().envelopeCache.getEnvelope()?.status == Envelope.Status.CORRECT

        val initialsColors = ViewUtils.getDefaultInitialsColors(context)
        mRecipientListAdapter =
            SendingRecipientListAdapter(
                this,
                initialsColors,
                true
            )
        mRecyclerView.adapter = mRecipientListAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // Drag-and-drop on rows goes through this callback, which is built on the adapter.
        val callback = SendingListItemTouchHelperCallback(mRecipientListAdapter)

        mItemTouchHelper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(mRecyclerView)
        }
        // The listener also runs when code sets isChecked, as canSetSignInOrder,
        // setupSignInOrderSwitch and setSignInOrderSwitch do. Each real change therefore also
        // updates the view model and the adapter's ordering display.
        mSignInOrderSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            mViewModel.setSigningOrder(isChecked)

            // Update the adapter with the current signing order.
            mRecipientListAdapter.setSigningOrder(mViewModel.isSaving(), mIsCorrectFlow)
            AppLog.d(TAG, "SignInOrderSwitch: $isChecked")
            // Only AI-summary-eligible users have the current list pushed to the view model on
            // each toggle.
            if (mViewModel.isUserEligibleForAISummary()) {
                mViewModel.recipients?.let { mViewModel.updateRecipients(it) }
            }
        }
        // The key is present only if a dialog existed when state was saved. A new dialog instance
        // is opened in its place.
        if (savedInstanceState != null && savedInstanceState.getBoolean(ADVANCED_OPTIONS_DIALOG_STATE)) {
            openAdvancedOptionsDialog()
        }
        mAddAnotherRecipientButton.setOnTapListener {
            getInterface().addAnotherRecipientClicked()
        }
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the signing-order flag that onCreateView restores.
        outState.putBoolean(STATE_SIGN_IN_ORDER_SWITCH, mViewModel.isSaving())
        mAdvancedOptionsDialog?.let {
            outState.putBoolean(ADVANCED_OPTIONS_DIALOG_STATE, it.isShowing)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Steps run in order: optionally insert the self signer, set the toolbar and badge, start
        // collecting the flows, then either open the add dialog (empty list) or rebuild the list
        // from the cache, and finally set the switch.
        getInterface().setBottomToolbarVisibility(true)
        val envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
        val args = arguments
        if (args != null && args.getBoolean(EXTRA_ADD_SELF_SIGNER)) {
            // Add the self signer.
            if (ListUtils.isNullOrEmpty(mViewModel.recipients) && savedInstanceState == null) {
                val selfSignRecipient = getInterface().getSelfSignRecipient()
                // The recipient goes into the fragment's list directly. The view model's own
                // addRecipient is called only for eligible users, and the list is then stored on
                // the cached envelope if one exists.
                mViewModel.recipients.add(selfSignRecipient)
                if (mViewModel.isUserEligibleForAISummary()) {
                    mViewModel.addRecipient(selfSignRecipient)
                }
                envelope?.setRecipients(mViewModel.recipients)
            }
        }
        getInterface().setToolbarTitle(
            if (mIsCorrectFlow)
                getString(R.string.Recipients)
            else
                getString(R.string.Sending_add_recipients_toolbar_title)
        )
        if (mViewModel.shouldShowAdvancedOptionsBadge(mIsCorrectFlow)) {
            // The badge is recorded as displayed in preferences as soon as it is shown.
            // shouldShowAdvancedOptionsBadge can then decide later calls.
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .setAdvancedOptionsBadgeDisplayed(true)
            getInterface().displayMenuOverflowBatchIcon(true)
        } else {
            getInterface().displayMenuOverflowBatchIcon(false)
        }
        val cachedEnvelope = DSApplication.getInstance().envelopeCache.getEnvelope()
        // Emptiness is judged from the cached envelope, not from mViewModel.recipients. A null
        // envelope counts as empty.
        mViewModel.setRecipientListEmpty(ListUtils.isNullOrEmpty(cachedEnvelope?.recipients))
        // Observe show progress changes.
        lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. It is cancelled on stop and
            // restarted on start, so UI updates never hit a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.showProgress.collect { show ->
                    mSendingRecipientProgress.visibility = if (show) View.VISIBLE else View.GONE

                    getInterface().shouldProceedFromRecipientList(show.not())
                }
            }
        }
        // Observe and show errors.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.showError.collect { errorMessage ->
                    if (errorMessage.isNotEmpty()) {
                        context?.let {
                            ViewUtils.showToast(it, errorMessage, 0)
                        }
                    }
                }
            }
        }
        if (mViewModel.isRecipientListEmpty()) {
            // Skips opening the dialog after recreation, or when one with the same tag is already
            // attached, so two add dialogs are never stacked.
            if (savedInstanceState == null
                && childFragmentManager.findFragmentByTag(SendingAddRecipientsFragment.TAG) == null
            ) {
                // Show add recipients window.
                openAddRecipientFragment()
            }
        } else {

            mRecipientListFragmentView.visibility = View.VISIBLE

            // Rebuild the list from the cached envelope, clearing the user id of recipients
            // that are not the current user.
            mViewModel.recipients.clear()
            // The cache is the source for the list each time the view is created. onPause writes
            // the view model's list back so edits are not lost.
            DSApplication.getInstance().envelopeCache.getEnvelope()?.recipients?.let { recipients ->
                val currentUser = DSApplication.getInstance().currentUser
                for (r in recipients) {
                    // A recipient keeps its userId only if it is the current user as host, or
                    // matches the current user by email and name.
                    if (!r.isUserHost(currentUser) && !r.isUserEmailAndName(currentUser)) {
                        r.userId = null
                    }
                    mViewModel.recipients.add(r)
                }
            }
            // Sorts a copy and then replaces the view model's list reference. Anything still
            // holding the old list keeps the unsorted order.
            val tempRecipients = ArrayList(this.mViewModel.recipients)
            Collections.sort(
                tempRecipients,
                RecipientsMessagingFragmentComparator()
            )
            mViewModel.recipients = tempRecipients

            // Turn the signer order switch on if the recipients are in different routing order.
            mSignInOrderSwitch.isChecked = canSetSignInOrder()

            // The cast holds because the list was just replaced with an ArrayList.
            mRecipientListAdapter.addAll(
                mViewModel.recipients as ArrayList<Recipient>, mViewModel.isSaving(), mIsCorrectFlow
            )
        }

        // With two or more recipients, this overrides the checked state set above with the
        // envelope's areRecipientsOfDifferentRoutingOrder() result. With fewer, the switch is
        // unchecked and disabled.
        setupSignInOrderSwitch(true)
    }

    /**
     * Orders completed recipients first, then by routing order.
     */
    class RecipientsMessagingFragmentComparator : Comparator<Recipient> {

        /**
         * Completed recipients come first. Otherwise order is ascending by routing order. For
         * example, A (COMPLETED, order 3) against B (not completed, order 1) returns -1, so A
         * comes first. Two recipients with different non-completed statuses fall through to
         * routing order.
         */
        override fun compare(r1: Recipient, r2: Recipient): Int {
            if (r1.status != r2.status) {
                if (r1.status == Recipient.Status.COMPLETED) {
                    return -1
                } else if (r2.status == Recipient.Status.COMPLETED) {
                    return 1
                }
            }
            return r1.routingOrder - r2.routingOrder
        }
    }

    private fun canSetSignInOrder(): Boolean {
        // Returns true once any recipient's routing order differs from the first one's. For orders
        // [1, 1, 2] it returns true at the third entry; for [1, 1] or an empty list it returns
        // false.
        var firstRO = -1
        for (r in mViewModel.recipients) {
            if (firstRO < 0) firstRO = r.routingOrder
            else if (firstRO != r.routingOrder) return true
        }
        return false
    }

    private fun setupSignInOrderSwitch(isUpdateRequired: Boolean = false) {
        // With the default isUpdateRequired = false, as after adding, inserting or deleting, only
        // the enabled state changes while two or more recipients remain. Dropping to one recipient
        // always unchecks the switch.
        when (mViewModel.recipients.size > 1) {
            true -> {
                mSignInOrderSwitch.isEnabled = true
                if (isUpdateRequired) {
                    val isChecked =
                        DSApplication.getInstance().envelopeCache.getEnvelope()?.areRecipientsOfDifferentRoutingOrder()
                            ?: false
                    mSignInOrderSwitch.isChecked = isChecked
                }
            }
            else -> {
                mSignInOrderSwitch.isChecked = false
                mSignInOrderSwitch.isEnabled = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag lives in the view model, so after recreation the sheet is found by tag or
        // opened again, and this fragment is re-attached as its interface.
        if (mViewModel.isEditBottomSheetShown()) {
            showEditRecipientBottomSheet()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.advanced_options) {
            // Opening the menu item records the click in the view model and hides the overflow
            // badge before showing the dialog.
            mViewModel.setAdvancedOptionsClicked(true)
            getInterface().displayMenuOverflowBatchIcon(false)
            openAdvancedOptionsDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // This only ever makes the item visible; it never hides it.
        if (mViewModel.shouldShowAdvancedOptions(mIsCorrectFlow))
            menu.findItem(R.id.advanced_options)?.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        // Writes the working list, including any reordering, back to the cached envelope so later
        // screens and a rebuilt view see it.
        val envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
        envelope?.let {
            it.recipients = mViewModel.recipients
        }
    }

    override fun onRecipientItemDragged(recipient: Recipient) {
        mRecyclerView.let {
            val padding = 0
            // Only the bottom padding is set, to zero; the other three sides are kept.
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, padding)
            it.invalidate()
        }
    }

    override fun onRecipientItemClick(recipient: Recipient, clickedPosition: Int) {
        val sharedPreferenceFactory = context?.let { SharedPrefsFactory.generalSettingsStore(it) }
        // When ID check is required "always", editing is blocked with a dialog. Otherwise progress
        // is shown, and disableProgressBar turns it off again.
        if (sharedPreferenceFactory?.getIdCheckRequired().equals("always", ignoreCase = true)) {
            showDialog(
                ".blockSendingForAuthenticatedRecipient", null, getString(R.string.NewSending_block_sending_authenticate_recipient),
                getString(android.R.string.ok), null, null
            )
        } else {
            getInterface().setShowProgressDialog(true)
            // The selected recipient and position are what editSelectedRecipient later uses. The
            // host must be a SendingActivity for the cast on the next line.
            mViewModel.setSelectedRecipient(recipient)
            mViewModel.setSelectedPosition(clickedPosition)
            (activity as SendingActivity).setWarningBannerVisibility(View.GONE)
            SendingAddRecipientsFragment.newInstance(recipient, true)
                .show(childFragmentManager, SendingAddRecipientsFragment.TAG)
        }
    }

    fun openAddRecipientFragment() {
        // Passes the switch's current state to the add dialog.
        SendingAddRecipientsFragment.newInstance(this.mSignInOrderSwitch.isChecked)
            .show(childFragmentManager, SendingAddRecipientsFragment.TAG)
    }

    override fun onRecipientItemCleared(recipient: Recipient) {
        mRecyclerView.invalidate()
    }

    override fun addRecipient(recipient: Recipient) {
        // New recipients are appended to the end. The cache, the analytics event and the adapter
        // are updated in that order.
        mViewModel.recipients.add(recipient)
        if (mViewModel.isUserEligibleForAISummary()) {
            mViewModel.addRecipient(recipient)
        }
        val cachedEnvelope = DSApplication.getInstance().envelopeCache.getEnvelope()
        cachedEnvelope?.recipients = mViewModel.recipients

        val attr = mutableMapOf<AnalyticsProperty, String>()
        attr[AnalyticsProperty.Recipient_Type] = recipient.getType().name
        attr[AnalyticsProperty.Source] = getInterface().getSendingFlow()
        attr[AnalyticsProperty.Delivery_Method] = recipient.getDeliveryMethodString()
        DSAnalyticsUtil.getTrackerInstance(requireContext())
            .track(AnalyticsEvent.Recipient_Added, FeatureArea.Sending, attr)

        mRecipientListAdapter.addRecipient(recipient)
        // Called without an update, so the switch keeps its checked state once two or more
        // recipients exist.
        setupSignInOrderSwitch()
        mRecyclerView.invalidate()
    }

    override fun editSelectedRecipient(recipient: Recipient) {
        val list = this.mViewModel.recipients
        // Requires a selected position from onRecipientItemClick or onOverflowClick that is still
        // in range, since the entry at that index is replaced.
        list[this.mViewModel.getSelectedPosition()] = recipient
        DSApplication.getInstance().envelopeCache.getEnvelope()?.recipients = this.mViewModel.recipients

        if (this.mViewModel.isUserEligibleForAISummary()) {
            mViewModel.editRecipient(recipient)
        }
        mRecipientListAdapter.editRecipientAtPosition(
            this.mViewModel.getSelectedPosition(),
            recipient
        )
    }

    override fun canAddRecipient(recipient: Recipient): Boolean {
        for (r in mViewModel.recipients) {
            // Returns false if any existing recipient counts as a duplicate under
            // DSUtil.isDuplicateRecipient.
            if (DSUtil.isDuplicateRecipient(r, recipient, requireContext())) {
                return false
            }
        }
        return true
    }

    override fun canModifyRecipient(recipient: Recipient): Boolean {
        // Ensure we don't flag this recipient as a duplicate of itself
        for (r in mViewModel.recipients) {
            // Skips the entry with the same recipientId, so an edited recipient is compared only
            // with the others.
            if (recipient.recipientId != r.recipientId) {
                if (DSUtil.isDuplicateRecipient(
                        r,
                        recipient,
                        requireContext()
                    )
                ) {
                    return false
                }
            }
        }
        return true
    }

    fun addRecipientAtPosition(
        recipient: Recipient,
        clickedPosition: Int,
        isSaving: Boolean
    ) {
        // When the list holds exactly one entry, that entry is removed first if it equals the
        // incoming recipient, so re-adding it at position 0 leaves the size at 1 instead of 2.
        if (mViewModel.recipients.size == 1) {
            mViewModel.recipients.remove(recipient)
            // if you remove the last remaining recipient, remove it from the adapter list too
            mRecipientListAdapter.removeRecipient(recipient)
        }
        if (mViewModel.isUserEligibleForAISummary()) {
            mViewModel.addRecipient(recipient)
        }
        // clickedPosition must be between 0 and the current size, or the insert fails.
        mViewModel.recipients.add(clickedPosition, recipient)
        mRecipientListAdapter.addRecipientAtPosition(recipient, clickedPosition, isSaving, mIsCorrectFlow)
        mLayoutManager.scrollToPositionWithOffset(clickedPosition, 0)

        // The caller's flag sets both the view model and the switch; setting the switch also runs
        // its listener.
        mViewModel.setSigningOrder(isSaving)
        mSignInOrderSwitch.isChecked = isSaving
        setupSignInOrderSwitch()
        mRecyclerView.invalidate()
    }

    override fun deleteSelectedRecipient() {
        val selectedRecipient = mViewModel.getSelectedRecipient()
        selectedRecipient?.let {
            // In the correct flow, a recipient that has tabs needs confirmation. The actual delete
            // then happens in genericConfirmationPositiveAction.
            if (mIsCorrectFlow && it.tabs.isNotEmpty()) {
                showDeleteDialog(
                    CONFIRM_DIALOG_TAG_DELETE_RECIPIENT,
                    R.string.Correct_Delete_Fields,
                    R.string.Correct_Delete_Fields_Message,
                    R.string.Correct_Recipient,
                    android.R.string.cancel
                )
            } else {
                deleteRecipient(selectedRecipient)
            }
        }

        // Cleared on every path, so onResume does not reopen the sheet.
        mViewModel.setEditBottomSheetShown(false)

    }

    override fun disableProgressBar() {
        getInterface().setShowProgressDialog(false)
    }

    /**
     * Delete the recipient.
     *
     * @param recipient [Recipient] to be deleted.
     */
    private fun deleteRecipient(recipient: Recipient) {
        // Captured before removal and sent to the host as isSignInOrderSwitchOn.
        val showSwitch = mViewModel.isSaving()
        val prevListSize = mViewModel.recipients.size
        // The last remaining recipient is not removed here. The host instead receives
        // wasOnlyRecipient = true, and deleteLastRecipientOnAdapter removes an entry only when
        // exactly one remains.
        if (mViewModel.recipients.size > 1) {
            if (mViewModel.isUserEligibleForAISummary()) {
                mViewModel.removeRecipient(recipient)
            }
            mViewModel.recipients.remove(recipient)
            mRecipientListAdapter.removeRecipient(recipient)
        }
        setupSignInOrderSwitch()

        getInterface().deleteRecipient(
            recipient,
            mViewModel.getSelectedPosition(),
            prevListSize == 1,
            showSwitch
        )
    }

    override fun dismissDialog() {
        val cachedEnvelope =
            DSApplication.getInstance().envelopeCache.getEnvelope()
        // If the envelope still has no recipients when the dialog closes, the screen is left by
        // going back.
        if (ListUtils.isNullOrEmpty(cachedEnvelope?.recipients)) {
            activity?.onBackPressed()
        }
    }

    override fun genericConfirmationPositiveAction(tag: String?) {
        // Only the delete-recipient tag triggers a delete. Every tag is still passed on to the
        // base class.
        if (tag == CONFIRM_DIALOG_TAG_DELETE_RECIPIENT) {
            mViewModel.getSelectedRecipient()?.let {
                deleteRecipient(it)
            }
        }
        super.genericConfirmationPositiveAction(tag)
    }

    fun deleteLastRecipientOnAdapter(deletedRecipient: Recipient) {
        // Acts only when exactly one recipient is left, the case deleteRecipient leaves alone. The
        // view model, the eligible-user list and the adapter are all cleared of it.
        if (mViewModel.recipients.size == 1) {
            mViewModel.recipients.remove(deletedRecipient)
            if (mViewModel.isUserEligibleForAISummary()) {
                mViewModel.removeRecipient(deletedRecipient)
            }
            mRecipientListAdapter.removeRecipient(deletedRecipient)
        }
    }

    override fun onOverflowClick(recipient: Recipient, clickedPosition: Int) {
        mViewModel.setSelectedRecipient(recipient)
        mViewModel.setSelectedPosition(clickedPosition)
        showEditRecipientBottomSheet()
    }

    private fun showEditRecipientBottomSheet() {
        // An existing sheet found by tag is reused instead of showing a second one. Either way,
        // this fragment is set as its interface and the shown flag is set.
        var bottomSheetFragment = (childFragmentManager.findFragmentByTag(
            SendingEditRecipientBottomSheetFragment.TAG
        ) as? SendingEditRecipientBottomSheetFragment)
        if (bottomSheetFragment == null) {
            bottomSheetFragment = SendingEditRecipientBottomSheetFragment()
            bottomSheetFragment.show(
                childFragmentManager, SendingEditRecipientBottomSheetFragment.TAG
            )
        }
        bottomSheetFragment.`interface` = this
        mViewModel.setEditBottomSheetShown(true)
    }

    override fun editRecipientDialogDismissed() {
        mViewModel.setEditBottomSheetShown(false)
    }

    private fun openAdvancedOptionsDialog() {
        // Replaces the reference. A previously opened dialog is not dismissed here.
        mAdvancedOptionsDialog = SendingAdvancedOptionsDialog(requireContext()).apply {
            show()
        }
    }

    override fun onDestroyView() {
        // Dismissed with the view so the dialog does not outlive it. The saved state records
        // whether it should reopen.
        mAdvancedOptionsDialog?.dismiss()
        mAdvancedOptionsDialog = null
        super.onDestroyView()
    }

    /**
     * Turns the signing order switch on if it is off.
     */
    override fun setSignInOrderSwitch() {
        // Turning it on runs the switch listener, which updates the view model and the adapter.
        if (!mSignInOrderSwitch.isChecked) mSignInOrderSwitch.isChecked = true
    }

    override fun updateRecipientList(from: Int, to: Int) {
        // Moves one entry from `from` to `to` by adjacent swaps. With [A, B, C, D], from = 1 and
        // to = 3 gives [A, C, D, B]; from = 3 and to = 1 gives [A, D, B, C]. A `to` at or beyond
        // the size is ignored.
        if (to < mViewModel.recipients.size) {
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(mViewModel.recipients, i, i + 1)
                }
            } else {
                for (i in from downTo to + 1) {
                    Collections.swap(mViewModel.recipients, i, i - 1)
                }
            }

            // Routing orders are renumbered and sent to the view model only for eligible users.
            if (mViewModel.isUserEligibleForAISummary()) {
                orderAndUpdateRecipients(from, to)

            }
        }
    }

    /**
     * Renumbers the routing order of all recipients and passes the list to the view model.
     */
    private fun orderAndUpdateRecipients(fromPosition: Int, toPosition: Int) {
        // Renumbers from list position, so [A, C, D, B] gets routing orders 1, 2, 3, 4. The view
        // model is updated only if no exception was thrown.
        runCatching {
            if (fromPosition < mViewModel.recipients.size) {
                val recipients = mViewModel.recipients
                for (recipient in recipients) {
                    recipient.routingOrder = recipients.indexOf(recipient) + 1
                }
            }
        }.onSuccess {
            mViewModel.updateRecipients(mViewModel.recipients)
        }
    }

    companion object {
        /**
         * "addSelfSigner" is receieved as a [Boolean] to determine whether to add self signer or not.
         */
        const val EXTRA_ADD_SELF_SIGNER = "addSelfSigner"

        /**
         * Used as a log tag by this fragment.
         */
        @JvmField
        val TAG: String = SendingRecipientListFragment::class.java.simpleName
        /**
         * Saved-state keys: whether the advanced dialog was showing, the signing-order flag, and
         * the tag of the delete-confirmation dialog.
         */
        const val ADVANCED_OPTIONS_DIALOG_STATE = "advancedOptionsDialogState"
        const val CONFIRM_DIALOG_TAG_DELETE_RECIPIENT = "deleteRecipientConfirmation"
        const val STATE_SIGN_IN_ORDER_SWITCH = "SignInOrderSwitchState"

        /**
         * Creates an instance of this fragment.
         *
         * @param show whether the self signer should be added.
         * @return instance of [SendingRecipientListFragment].
         */
        @JvmStatic
        fun newInstance(show: Boolean = false): SendingRecipientListFragment {
            // The flag is stored under EXTRA_ADD_SELF_SIGNER and read in onViewCreated.
            val instance = SendingRecipientListFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_ADD_SELF_SIGNER, show)
            instance.arguments = args
            return instance
        }
    }
}
