/*
 * mRecipients is this fragment's own ordered copy of the recipients, kept in step with the adapter
 * so that row positions match list indices. mSelectedRecipient and mSelectedPosition record which
 * row the edit dialog or the bottom sheet acts on; only the position survives recreation. Deleting
 * the last recipient takes two steps: the host is told first, and deleteLastRecipientOnAdapter
 * removes the recipient afterwards. The signing-order switch is set from the envelope on load and
 * is disabled whenever fewer than two recipients remain.
 */
package com.dalvoza.ink.newsending

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.envelope.ViewUtils
import app.ui2.setOnTapListener
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSFragment
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R
import java.util.Collections

/**
 * Recipient list of the new sending flow: shows the cached envelope's recipients, lets the user
 * add (through [NewSendingAddRecipientsFragment]), edit, reorder and delete them and switch the
 * signing order. The list is written back to the cached envelope after every change.
 */
class NewSendingRecipientListFragment :
    DSFragment<NewSendingRecipientListFragment.IRecipientList>(IRecipientList::class.java),
    NewSendingAddRecipientsFragment.IAddMoreRecipients,
    NewSendingRecipientListAdapter.IRecipientListInterface,
    NewSendingEditRecipientBottomSheetFragment.IEditRecipientBottomSheet {

    /**
     * What the hosting activity provides to the recipient list.
     */
    interface IRecipientList : INewSending {
        /**
         * A recipient was deleted (or, when it was the last one, is about to be).
         *
         * @param lastRecipient true if the list held only this recipient.
         * @param signingInOrder true if the signing order switch was on.
         */
        fun deleteRecipient(deletedRecipient: Recipient, position: Int, lastRecipient: Boolean, signingInOrder: Boolean)

        /**
         * Supplies the sender as a recipient when the fragment was created with addSelfSigner set.
         */
        fun getSelfSignRecipient(): Recipient

        /**
         * Read while the view is created, both for the CORRECT status check and for the starting
         * recipients.
         */
        val envelope: Envelope

        fun setShowProgressDialog(showProgressDialog: Boolean)
    }

    private lateinit var mSignInOrderSwitch: SwitchCompat
    private lateinit var mRecipientListAdapter: NewSendingRecipientListAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Working list in display order; drags, edits and deletions change it in step with the
     * adapter.
     */
    private var mRecipients: MutableList<Recipient> = ArrayList()
    private var mSelectedRecipient: Recipient? = null
    /**
     * -1 means no row is selected; editSelectedRecipient ignores any value outside the list.
     */
    private var mSelectedPosition = -1
    /**
     * True when the envelope's status is CORRECT. It picks the toolbar title and is passed to
     * every adapter call that shows signing order.
     */
    private var mIsCorrectFlow = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_new_sending_recipient_list, container, false)
        mSignInOrderSwitch = view.findViewById(R.id.recipient_list_signing_order_switch)
        mRecyclerView = view.findViewById(R.id.recipient_list_recycler_view)
        view.findViewById<View>(R.id.sending_recipient_progress).visibility = View.GONE
        mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager
        mIsCorrectFlow = getInterface().envelope.status == Envelope.Status.CORRECT

        mRecipientListAdapter = NewSendingRecipientListAdapter(this, ViewUtils.getDefaultInitialsColors(context), true)
        mRecyclerView.adapter = mRecipientListAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        ItemTouchHelper(NewSendingListItemTouchHelperCallback(mRecipientListAdapter)).attachToRecyclerView(mRecyclerView)

        // Toggling the switch only changes how the adapter shows signing order; mRecipients and
        // the routing orders are not touched here.
        mSignInOrderSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            mRecipientListAdapter.setSigningOrder(isChecked, mIsCorrectFlow)
        }
        view.findViewById<Button>(R.id.add_another_recipient).setOnTapListener { openAddRecipientFragment() }
        // Restores the index an edit will write to. mSelectedRecipient starts null again after
        // recreation, and deleteSelectedRecipient returns early while it is null.
        mSelectedPosition = savedInstanceState?.getInt(STATE_SELECTED_POSITION, -1) ?: -1
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getInterface().setBottomToolbarVisibility(true)
        getInterface().setToolbarTitle(
            if (mIsCorrectFlow) getString(R.string.Recipients) else getString(R.string.Sending_add_recipients_toolbar_title))
        val envelope = getInterface().envelope
        // This is a new list, so adding to or reordering it leaves the envelope's own list alone
        // until setRecipients is called.
        mRecipients = ArrayList(envelope.recipients ?: emptyList())
        // The sender signs too: added once, on first creation, when the list is still empty.
        if (arguments?.getBoolean(EXTRA_ADD_SELF_SIGNER) == true && mRecipients.isEmpty() && savedInstanceState == null) {
            mRecipients.add(getInterface().getSelfSignRecipient())
        }
        if (mRecipients.isEmpty()) {
            envelope.setRecipients(mRecipients)
            // On first creation with no recipients, the add dialog opens at once. The tag check
            // keeps a second dialog from opening when one is already showing.
            if (savedInstanceState == null && childFragmentManager.findFragmentByTag(NewSendingAddRecipientsFragment.TAG) == null) {
                openAddRecipientFragment()
            }
        } else {
            // Completed recipients first, then by routing order.
            Collections.sort(mRecipients) { r1, r2 ->
                when {
                    // Example: a COMPLETED recipient with routing order 3 sorts before a
                    // non-completed one with order 1. When neither or both are COMPLETED, routing
                    // order decides, so orders 2 and 1 come out as 1, then 2.
                    r1.status != r2.status && r1.status == Recipient.Status.COMPLETED -> -1
                    r1.status != r2.status && r2.status == Recipient.Status.COMPLETED -> 1
                    else -> r1.routingOrder - r2.routingOrder
                }
            }
            envelope.setRecipients(mRecipients)
            // The switch is set before addAll so the adapter receives the same signing-order state
            // the switch shows.
            mSignInOrderSwitch.isChecked = envelope.areRecipientsOfDifferentRoutingOrder()
            mRecipientListAdapter.addAll(mRecipients, mSignInOrderSwitch.isChecked, mIsCorrectFlow)
        }
        // Runs after loading so that a list of zero or one recipient turns the switch off and
        // disables it.
        setupSignInOrderSwitch()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_SELECTED_POSITION, mSelectedPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        // Drag reorders change only mRecipients, so pausing writes the current order to the cached
        // envelope.
        DSApplication.getInstance().envelopeCache.envelope?.setRecipients(mRecipients)
    }

    /** The switch is usable only with more than one recipient; with one or none it is off. */
    private fun setupSignInOrderSwitch() {
        if (mRecipients.size > 1) {
            mSignInOrderSwitch.isEnabled = true
        } else {
            mSignInOrderSwitch.isChecked = false
            mSignInOrderSwitch.isEnabled = false
        }
    }

    fun openAddRecipientFragment() {
        // A new-recipient dialog is told whether signing order is on; the edit path at
        // onRecipientItemClick opens the same dialog with a recipient instead.
        NewSendingAddRecipientsFragment.newInstance(mSignInOrderSwitch.isChecked)
            .show(childFragmentManager, NewSendingAddRecipientsFragment.TAG)
    }

    override fun onRecipientItemClick(recipient: Recipient, position: Int) {
        // The progress dialog stays up until disableProgressBar hides it.
        getInterface().setShowProgressDialog(true)
        mSelectedRecipient = recipient
        mSelectedPosition = position
        // editSelectedRecipient later writes to the index kept in mSelectedPosition.
        NewSendingAddRecipientsFragment.newInstance(recipient, true)
            .show(childFragmentManager, NewSendingAddRecipientsFragment.TAG)
    }

    override fun onRecipientItemCleared(recipient: Recipient) {
        mRecyclerView.invalidate()
    }

    override fun onRecipientItemDragged(recipient: Recipient) {
        mRecyclerView.setPadding(mRecyclerView.paddingLeft, mRecyclerView.paddingTop, mRecyclerView.paddingRight, 0)
        mRecyclerView.invalidate()
    }

    override fun setSignInOrderSwitch() {
        if (!mSignInOrderSwitch.isChecked) mSignInOrderSwitch.isChecked = true
    }

    override fun updateRecipientList(newPosition: Int, oldPosition: Int) {
        // The adapter reports the move as (to, from); the same adjacent swaps keep both lists in
        // one order.
        if (newPosition < mRecipients.size && oldPosition < mRecipients.size) {
            if (oldPosition < newPosition) {
                // Example: a move from 1 to 3 swaps (1,2), then (2,3), so the item at 1 ends at 3
                // and the items at 2 and 3 each shift up one.
                for (i in oldPosition until newPosition) Collections.swap(mRecipients, i, i + 1)
            } else {
                // Example: a move from 3 to 1 swaps (3,2), then (2,1), so the item at 3 ends at 1.
                for (i in oldPosition downTo newPosition + 1) Collections.swap(mRecipients, i, i - 1)
            }
        }
    }

    override fun onOverflowClick(recipient: Recipient, position: Int) {
        mSelectedRecipient = recipient
        mSelectedPosition = position
        // Reuses a sheet that is already showing, such as one restored after recreation. This
        // fragment is set as its callback target either way, so a reused sheet also reports here.
        var sheet = childFragmentManager.findFragmentByTag(NewSendingEditRecipientBottomSheetFragment.TAG)
            as? NewSendingEditRecipientBottomSheetFragment
        if (sheet == null) {
            sheet = NewSendingEditRecipientBottomSheetFragment()
            sheet.show(childFragmentManager, NewSendingEditRecipientBottomSheetFragment.TAG)
        }
        sheet.`interface` = this
    }

    override fun addRecipient(recipient: Recipient) {
        // Appended at the end, so the new recipient is shown after every current one.
        mRecipients.add(recipient)
        DSApplication.getInstance().envelopeCache.envelope?.setRecipients(mRecipients)
        mRecipientListAdapter.addRecipient(recipient)
        // Re-checked because reaching two recipients is what enables the switch.
        setupSignInOrderSwitch()
        mRecyclerView.invalidate()
    }

    override fun editSelectedRecipient(recipient: Recipient) {
        // A -1 or an index past the end fails this range check, and the edit is dropped.
        if (mSelectedPosition in mRecipients.indices) {
            mRecipients[mSelectedPosition] = recipient
            DSApplication.getInstance().envelopeCache.envelope?.setRecipients(mRecipients)
            mRecipientListAdapter.editRecipientAtPosition(mSelectedPosition, recipient)
        }
    }

    override fun canAddRecipient(recipient: Recipient): Boolean =
        mRecipients.none { DSUtil.isDuplicateRecipient(it, recipient, requireContext()) }

    /**
     * The recipient being edited is skipped by its recipientId, so it never counts as a duplicate
     * of itself; an empty list allows any change.
     */
    override fun canModifyRecipient(recipient: Recipient): Boolean =
        mRecipients.none { it.recipientId != recipient.recipientId && DSUtil.isDuplicateRecipient(it, recipient, requireContext()) }

    override fun disableProgressBar() {
        getInterface().setShowProgressDialog(false)
    }

    override fun deleteSelectedRecipient() {
        val recipient = mSelectedRecipient ?: return
        val signingInOrder = mSignInOrderSwitch.isChecked
        // Both values are taken before any removal, so the host hears the state as it was when the
        // delete was asked for.
        val lastRecipient = mRecipients.size == 1
        // The last recipient stays until the host confirms, through deleteLastRecipientOnAdapter.
        if (!lastRecipient) {
            mRecipients.remove(recipient)
            mRecipientListAdapter.removeRecipient(recipient)
            DSApplication.getInstance().envelopeCache.envelope?.setRecipients(mRecipients)
        }
        setupSignInOrderSwitch()
        // The host gets the old position, which addRecipientAtPosition accepts to put the
        // recipient back.
        getInterface().deleteRecipient(recipient, mSelectedPosition, lastRecipient, signingInOrder)
    }

    override fun editRecipientDialogDismissed() {
        // Only the recipient is cleared; mSelectedPosition keeps its last value.
        mSelectedRecipient = null
    }

    /** Puts back a recipient whose deletion was undone, at its old position. */
    fun addRecipientAtPosition(recipient: Recipient, position: Int, signingInOrder: Boolean) {
        // A recipient still on the list, such as a last one whose removal never followed, is taken
        // out first so it is not shown twice.
        if (mRecipients.contains(recipient)) {
            mRecipients.remove(recipient)
            mRecipientListAdapter.removeRecipient(recipient)
        }
        // Example: position 5 with three recipients left clamps to 3, the end of the list, and -1
        // becomes 0.
        val at = position.coerceIn(0, mRecipients.size)
        mRecipients.add(at, recipient)
        DSApplication.getInstance().envelopeCache.envelope?.setRecipients(mRecipients)
        mRecipientListAdapter.addRecipientAtPosition(recipient, at, signingInOrder, mIsCorrectFlow)
        mLayoutManager.scrollToPositionWithOffset(at, 0)
        // Restores the switch as it was at deletion; setupSignInOrderSwitch then turns it off
        // again if only one recipient is left.
        mSignInOrderSwitch.isChecked = signingInOrder
        setupSignInOrderSwitch()
        mRecyclerView.invalidate()
    }

    /** Removes the last recipient once the host confirmed its deletion. */
    fun deleteLastRecipientOnAdapter(deletedRecipient: Recipient) {
        // Acts only while exactly one recipient remains; with more, the call changes nothing. The
        // cached envelope is not written here, and onPause writes the emptied list.
        if (mRecipients.size == 1) {
            mRecipients.remove(deletedRecipient)
            mRecipientListAdapter.removeRecipient(deletedRecipient)
        }
    }

    companion object {
        /**
         * Argument key that onViewCreated reads; it matters only while the list is empty on first
         * creation.
         */
        const val EXTRA_ADD_SELF_SIGNER = "addSelfSigner"
        private const val STATE_SELECTED_POSITION = "selectedPosition"

        @JvmField
        val TAG: String = NewSendingRecipientListFragment::class.java.simpleName

        /**
         * @param addSelfSigner whether the sender is put on the list as a signer.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(addSelfSigner: Boolean = false): NewSendingRecipientListFragment =
            NewSendingRecipientListFragment().apply {
                arguments = Bundle().apply { putBoolean(EXTRA_ADD_SELF_SIGNER, addSelfSigner) }
            }
    }
}
