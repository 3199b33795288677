/*
 * Shows a RecyclerView list of envelope recipients and keeps each recipient's routingOrder in step
 * with list order, add, remove, edit and drag moves. The adapter owns the recipient list and the
 * signing-in-order flag; its mutators renumber routing orders as needed and then send RecyclerView
 * notifications, and each bind reads that state. Drag callbacks from the touch helper arrive as
 * onItemMove during the drag and onItemDrop at the end, and completed recipients may not be moved.
 * Click, drag and clear events go out through IRecipientListInterface, and one shared
 * position-to-color map keeps each row's initials background stable across rebinds.
 */
package com.dalvoza.ink.sending.home

import androidx.core.view.isVisible
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSApplication
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.tagging.ISendingItemTouchHelperAdapter
import com.dalvoza.ink.sending.tagging.ISendingItemTouchHelperViewHolder
import app.util.RecipientPhoneUtils
import welbeto.DeliveryChannel
import app.envelope.ViewUtils.setInitialsBackground
import app.envelope.ViewUtils.showResToast
import java.util.Collections
import java.util.HashMap

/**
 * isRecipientList picks the row layout and enables behavior for the editable list: overflow
 * button, focusable row, and the toast on tapping a completed recipient. When false, the review
 * layout is used and these are hidden or disabled.
 */
internal class SendingRecipientListAdapter(
    private val recipientListListener: IRecipientListInterface,
    private val possibleInitialBackgroundColors: List<Int>,
    private val isRecipientList: Boolean,
) : RecyclerView.Adapter<SendingRecipientListAdapter.SendingRecipientListViewHolder>(),
    ISendingItemTouchHelperAdapter {
    /**
     * Owned by the adapter and changed in place. Recipient objects are mutated directly when
     * routing orders are renumbered.
     */
    private val recipientList = mutableListOf<Recipient>()

    /**
     * Keyed by adapter position as a string, not by recipient. After a reorder, a row takes the
     * color stored for its new position.
     */
    private val assignedInitialBackgroundColors: HashMap<String, Int> = HashMap()

    /**
     * Set by removeRecipient and cleared by the next addRecipient, which then refreshes the whole
     * list instead of notifying one insert.
     */
    private var isRecipientDeleted = false

    private var signingInOrder = false

    /**
     * Read by every bind to decide whether the routing-order badge fades in and out or switches
     * instantly.
     */
    private var shouldAnimate = false

    /**
     * Appends the recipients, then lets setSigningOrder renumber routing orders and refresh the
     * whole list.
     */
    fun addAll(
        recipients: List<Recipient>,
        signingInOrder: Boolean,
        keepCompletedRouting: Boolean = false,
    ) {
        shouldAnimate = false
        recipientList.addAll(recipients)
        setSigningOrder(
            signingInOrder = signingInOrder,
            keepCompletedRouting = keepCompletedRouting
        )
    }

    /**
     * Returns true when two or more non-completed recipients share a routingOrder. For example,
     * orders [1, 2, 2] give 3 entries but 2 distinct values, so the result is true. Completed
     * recipients are ignored.
     */
    private fun hasSameRoutingOrder(): Boolean {
        val routingOrders = mutableListOf<Int>()
        for (recipient in recipientList) {
            if (recipient.status != Recipient.Status.COMPLETED) {
                routingOrders.add(recipient.routingOrder)
            }
        }
        return routingOrders.count() != routingOrders.toSet().count()
    }

    /**
     * Appends at the end. In signing order the new routing order is the count before adding plus
     * one, so a list of 2 gives 3. Otherwise every new recipient gets order 1.
     */
    fun addRecipient(recipient: Recipient) {
        shouldAnimate = false
        if (signingInOrder) {
            recipient.routingOrder = recipientList.count() + 1
        } else {
            recipient.routingOrder = 1
        }
        recipientList.add(recipient)
        if (isRecipientDeleted) {
            isRecipientDeleted = false
            notifyDataSetChanged()
        } else {
            notifyItemInserted(recipientList.count() - 1)
        }
    }

    /**
     * The insert and renumbering trigger a full refresh with animation on, so the order badges
     * fade to their new state.
     */
    fun addRecipientAtPosition(
        recipient: Recipient,
        position: Int,
        signingInOrder: Boolean,
        keepCompletedRouting: Boolean = false,
    ) {
        shouldAnimate = true
        recipientList.add(position, recipient)
        setSigningOrder(
            signingInOrder = signingInOrder,
            keepCompletedRouting = keepCompletedRouting
        )
    }

    /**
     * The recipient is sent as a change payload, but only the two-argument onBindViewHolder is
     * overridden, so the row is fully rebound.
     */
    fun editRecipientAtPosition(position: Int, recipient: Recipient) {
        shouldAnimate = false
        recipientList[position] = recipient
        notifyItemChanged(position, recipient)
    }

    override fun getItemCount(): Int = recipientList.count()

    /**
     * Runs once when a drag ends. By then onItemMove has already reordered the list, so in signing
     * order routing orders are renumbered 1..n by position. Otherwise a drop between two
     * non-completed rows asks the listener to turn on the sign-in-order switch.
     */
    override fun onItemDrop(fromPosition: Int, toPosition: Int) {
        if (recipientList[fromPosition].status == Recipient.Status.COMPLETED ||
            recipientList[toPosition].status == Recipient.Status.COMPLETED
        ) {
            showResToast(DSApplication.getInstance(), R.string.Correct_Signed_Recipient_Toast)
        }

        if (signingInOrder) {
            var counter = 1
            for (recipient in recipientList) {
                recipient.routingOrder = counter
                counter++
            }
            notifyDataSetChanged()
        } else if (recipientList[fromPosition].status != Recipient.Status.COMPLETED &&
            recipientList[toPosition].status != Recipient.Status.COMPLETED
        ) {
            recipientListListener.setSignInOrderSwitch()
        }
    }

    /**
     * Runs on each step of a drag. The item moves by adjacent swaps: from 1 to 3 swaps (1,2) then
     * (2,3), shifting rows 2 and 3 up one. Returning false rejects the move when either end is a
     * completed recipient.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (recipientList[fromPosition].status != Recipient.Status.COMPLETED &&
            recipientList[toPosition].status != Recipient.Status.COMPLETED &&
            toPosition < recipientList.count()
        ) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(recipientList, i, i + 1)
                }
            } else if (toPosition + 1 <= fromPosition) {
                for (i in fromPosition downTo (toPosition + 1)) {
                    Collections.swap(recipientList, i, i - 1)
                }
            }
            recipientListListener.updateRecipientList(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            return true
        }
        return false
    }

    /**
     * In signing order, every recipient after the removed one moves up by one. Removing index 1 of
     * orders [1,2,3] leaves [1,2]. Then the recipient is removed and the whole list is refreshed.
     */
    fun removeRecipient(recipient: Recipient) {
        val listSize = recipientList.count()
        val index = recipientList.indexOf(recipient)
        if (signingInOrder) {
            for (i in index + 1 until listSize) {
                recipientList[i].routingOrder--
                notifyItemChanged(i)
            }
        }
        recipientList.remove(recipient)
        isRecipientDeleted = true
        notifyDataSetChanged()
    }

    /**
     * Renumbers in list order. In signing order, existing non-zero orders are kept unless
     * hasSameRoutingOrder found a clash, and the counter continues from them. Orders [0,2,0]
     * become [1,2,3], and [1,1,2] with a clash become [1,2,3]. When not in order, everyone gets
     * the counter value, normally 1.
     */
    fun setSigningOrder(signingInOrder: Boolean, keepCompletedRouting: Boolean = false) {
        shouldAnimate = true
        this.signingInOrder = signingInOrder
        var counter = 1
        // Checked once before the loop, so renumbering inside the loop does not change the
        // decision.
        val routingOrderConflict = hasSameRoutingOrder()
        for (recipient in recipientList) {
            // keepCompletedRouting restarts the counter from a completed recipient's own order.
            // For example, [completed 2, pending 0] gives the pending recipient 3.
            if (keepCompletedRouting && recipient.status == Recipient.Status.COMPLETED) {
                counter = recipient.routingOrder
            }
            if (signingInOrder) {
                if (recipient.routingOrder == 0 || routingOrderConflict) {
                    recipient.routingOrder = counter
                } else {
                    counter = recipient.routingOrder
                }
                // routingOrderDisplay is updated only when signing in order. In the unordered
                // branch it keeps its previous value.
                recipient.routingOrderDisplay = recipient.routingOrder
                counter++
            } else {
                recipient.routingOrder = counter
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: SendingRecipientListViewHolder, position: Int) {
        viewHolder.bind(recipientList[position], position, signingInOrder, shouldAnimate)
    }

    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): SendingRecipientListViewHolder {
        val resId = if (isRecipientList) {
            R.layout.new_sending_recipient_list_row
        } else {
            R.layout.new_sending_review_recipient_list_row
        }

        // Every holder gets the same color map instance, so colors assigned by one row are seen by
        // all.
        return LayoutInflater.from(parentView.context).inflate(resId, parentView, false).let {
            SendingRecipientListViewHolder(
                it,
                recipientListListener,
                possibleInitialBackgroundColors,
                assignedInitialBackgroundColors
            )
        }
    }

    /**
     * This class represents a recipient list view holder.
     */
    internal inner class SendingRecipientListViewHolder(
        itemView: View,
        private val recipientListInterface: IRecipientListInterface,
        private val possibleInitialBackgroundColors: List<Int>,
        private val assignedInitialBackgroundColors: HashMap<String, Int>,
    ) : RecyclerView.ViewHolder(itemView), ISendingItemTouchHelperViewHolder {
        /**
         * Row views are looked up once per holder and reused on every bind.
         */
        private val mRecipientListRowView: ViewGroup =
            itemView.findViewById(R.id.recipient_list_row_view)
        private val mRoutingOrderView: TextView =
            itemView.findViewById(R.id.recipient_list_routing_order)
        private val mInitialsView: TextView =
            itemView.findViewById(R.id.recipient_list_recipient_initials)
        private val mNameView: TextView =
            itemView.findViewById(R.id.recipient_list_recipient_name)
        private val mEmailView: TextView =
            itemView.findViewById(R.id.recipient_list_recipient_email)
        private val mPhoneNumberView: TextView =
            itemView.findViewById(R.id.recipient_list_recipient_phone_number)
        private val mRecipientTypeView: TextView =
            itemView.findViewById(R.id.recipient_list_recipient_type)
        private val mOverflowImageView: ImageView =
            itemView.findViewById(R.id.recipient_list_recipient_overflow)
        private val mRecipientSignedImageView: ImageView =
            itemView.findViewById(R.id.recipient_signed)
        private var mCurrentPosition = -1
        /**
         * Set on every bind before it is read. Its status decides the completed styling.
         */
        private lateinit var mCurrentRecipient: Recipient

        /**
         * Type 0 makes the view visible and fades it in. Any other value hides it with GONE and
         * starts the fade-out.
         */
        private fun animate(view: View, type: Int) {
            val fadeInAnim = AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.fade_in)
            val fadeOutAnim = AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.fade_out)
            if (type == 0) {
                view.visibility = View.VISIBLE
                view.startAnimation(fadeInAnim)
            } else {
                view.visibility = View.GONE
                view.startAnimation(fadeOutAnim)
            }
        }

        /**
         * get index of the initials view background color, wrapping around the available colors
         */
        private fun getColorIndex(index: Int): Int {
            // Wraps large positions onto the palette. With 5 colors, index 7 gives 2, and index 3
            // stays 3.
            return if (index > possibleInitialBackgroundColors.count() - 1) {
                index % possibleInitialBackgroundColors.count()
            } else {
                index
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(recipient: Recipient, position: Int, signingInOrder: Boolean, shouldAnimate: Boolean) {
            // Email is shown and phone is hidden first. Because holders are recycled, values left
            // by an earlier recipient must be reset.
            mCurrentRecipient = recipient
            mCurrentPosition = position
            mInitialsView.text = recipient.initials
            mEmailView.text = recipient.email
            mPhoneNumberView.isVisible = false
            mEmailView.isVisible = true
            if (!isRecipientList) {
                // Declaring recipient list row view is not focusable
                mRecipientListRowView.isFocusable = false
            }

            when {
                // SMS or WhatsApp delivery, compared without regard to case, shows only the
                // formatted phone number in place of the email.
                recipient.deliveryMethod?.equals(
                    DeliveryChannel.SMS.value,
                    true
                ) == true || recipient.deliveryMethod?.equals(
                    DeliveryChannel.WHATSAPP.value.uppercase(),
                    true
                ) == true -> {
                    mEmailView.isVisible = false
                    mPhoneNumberView.isVisible = true
                    val fullPhoneNumber = RecipientPhoneNumber(
                        recipient.phoneNumber.countryCode,
                        recipient.phoneNumber.number
                    )
                    mPhoneNumberView.text = with(RecipientPhoneUtils) {
                        fullPhoneNumber.formatPhoneNumber(mPhoneNumberView.context)
                    }
                }
                // Any other non-null delivery method keeps the email and adds a phone line, using
                // the secondary SMS number first and falling back to phoneNumber. A null delivery
                // method leaves only the email.
                recipient.deliveryMethod != null -> {
                    mEmailView.isVisible = true
                    if (recipient.secondaryDeliveryMethodSMSPhoneNumber != null || recipient.phoneNumber != null) {
                        val secondaryDeliveryMethodSMSPhoneNumber: RecipientPhoneNumber =
                            recipient.secondaryDeliveryMethodSMSPhoneNumber ?: recipient.phoneNumber
                        mPhoneNumberView.isVisible = true
                        mPhoneNumberView.text = with(RecipientPhoneUtils) {
                            secondaryDeliveryMethodSMSPhoneNumber.formatPhoneNumber(mPhoneNumberView.context)
                        }
                    }
                }
            }
            // For an in-person signer the email line is replaced by a "hosted by" text, with a
            // separate string when the current user is the recipient. Other types show the email
            // and mark the current user's name with the "me" string.
            when (recipient.type) {
                Recipient.Type.InPersonSigner -> {
                    mNameView.text = recipient.name
                    mEmailView.text = when {
                        recipient.isUser(DSApplication.getInstance().currentUser) -> DSApplication.getInstance().getString(
                            R.string.Sending_recipient_list_hosted_by_signer_name_me,
                            recipient.hostName
                        )
                        else -> DSApplication.getInstance().getString(
                            R.string.Sending_recipient_list_hosted_by_signer_name,
                            recipient.hostName
                        )
                    }
                }
                else -> {
                    mNameView.text = when {
                        recipient.isUser(DSApplication.getInstance().currentUser) -> DSApplication.getInstance().getString(
                            R.string.Sending_recipient_list_signer_name_me,
                            recipient.name
                        )
                        else -> recipient.name
                    }
                    mEmailView.text = recipient.email
                }
            }
            // Types not listed here, including future ones, fall back to the generic needs-to-sign
            // label.
            val res = when (recipient.type) {
                Recipient.Type.InPersonSigner -> R.string.Sending_add_recipients_IPS
                Recipient.Type.Signer -> R.string.Sending_add_recipients_needs_to_sign
                Recipient.Type.CarbonCopy -> R.string.Sending_add_recipients_copy
                Recipient.Type.CertifiedDelivery -> R.string.Recipients_needs_to_view
                Recipient.Type.Editor -> R.string.Recipients_AllowToEdit
                else -> R.string.Recipients_needs_to_sign
            }
            mRecipientTypeView.setText(res)
            // The recipient is captured at bind time, but the position is read when the click
            // happens, so it matches the row's current place after moves.
            mOverflowImageView.setOnClickListener {
                recipientListInterface.onOverflowClick(
                    recipient,
                    bindingAdapterPosition
                )
            }
            val recipientName = recipient.name
            // The overflow accessibility label is set only when a name exists. Otherwise the
            // description from the previous bind remains.
            if (recipientName != null) {
                val contentDescription = java.lang.String.format(
                    DSApplication.getInstance().getString(R.string.Sending_More_Options),
                    recipientName
                )
                mOverflowImageView.contentDescription = contentDescription
            }
            val adapter = this@SendingRecipientListAdapter
            mRecipientListRowView.setOnClickListener {
                // Tapping a completed recipient in the editable list only shows a toast. In the
                // review list it still reaches the listener.
                if (recipient.status == Recipient.Status.COMPLETED && adapter.isRecipientList) {
                    showResToast(DSApplication.getInstance(), R.string.Correct_Signed_Recipient_Toast)
                } else {
                    recipientListInterface.onRecipientItemClick(recipient, bindingAdapterPosition)
                }
            }

            // The badge shows routingOrder only in signing order. shouldAnimate picks a fade or an
            // instant change of visibility.
            if (signingInOrder) {
                mRoutingOrderView.text = recipient.routingOrder.toString()
                if (shouldAnimate) {
                    animate(mRoutingOrderView, 0)
                } else {
                    mRoutingOrderView.visibility = View.VISIBLE
                }
            } else {
                if (shouldAnimate) {
                    animate(mRoutingOrderView, 8)
                } else {
                    mRoutingOrderView.visibility = View.GONE
                }
            }
            // Completed recipients cannot be edited from the row: the overflow button is hidden,
            // the signed icon is shown, and the row is drawn at half opacity.
            if (mCurrentRecipient.status == Recipient.Status.COMPLETED) {
                mOverflowImageView.visibility = View.GONE
                mRecipientSignedImageView.visibility = View.VISIBLE
                mRecipientListRowView.alpha = 0.5f
            } else {
                if (isRecipientList) {
                    mOverflowImageView.visibility = View.VISIBLE
                } else {
                    mOverflowImageView.visibility = View.GONE
                }
                mRecipientSignedImageView.visibility = View.GONE
                mRecipientListRowView.alpha = 1.0f
            }

            // The first bind at a position stores its palette color, and later binds at that
            // position reuse it. With 5 colors, position 6 gets color 1 the first time.
            val color = assignedInitialBackgroundColors[mCurrentPosition.toString()]
                ?: possibleInitialBackgroundColors[getColorIndex(mCurrentPosition)]
            assignedInitialBackgroundColors[mCurrentPosition.toString()] = color
            setInitialsBackground(
                mInitialsView,
                color,
                recipient.initials,
                recipient.name
            )
        }

        /**
         * Restores the row background after a drag or selection. It uses the adapter's listener
         * field, which is the same instance given to this holder in onCreateViewHolder.
         */
        override fun onItemClear() {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                mRecipientListRowView.setBackgroundColor(Color.WHITE)
                recipientListListener.onRecipientItemCleared(recipientList[bindingAdapterPosition])
            }
        }

        /**
         * Gray marks the row being dragged, and the listener receives the recipient now at this
         * row's adapter position.
         */
        override fun onItemDragged() {
            mRecipientListRowView.setBackgroundColor(Color.LTGRAY)
            recipientListInterface.onRecipientItemDragged(recipientList[bindingAdapterPosition])
        }

        /**
         * Selection only changes the row color. No listener callback is made.
         */
        override fun onItemSelected() {
            mRecipientListRowView.setBackgroundColor(Color.LTGRAY)
        }
    }

    /**
     * This interface provides callbacks in order to notify listener of click events.
     */
    interface IRecipientListInterface {

        /**
         * Fired when user has clicked the overflow action on the recipient list item.
         * @param recipient
         */
        fun onOverflowClick(recipient: Recipient, position: Int)

        /**
         * Fired when user clicked a recipient list item.
         * @param recipient
         */
        fun onRecipientItemClick(recipient: Recipient, position: Int)

        /**
         * Fired when user dragged recipient list item.
         * @param recipient
         */
        fun onRecipientItemDragged(recipient: Recipient)

        /**
         * Fired when user has cleared dragged action on the recipient list item.
         * @param recipient
         */
        fun onRecipientItemCleared(recipient: Recipient)

        /**
         * Fired when user has moved a recipient list item to another position.
         * @param fromPosition
         * @param toPosition
         */
        fun updateRecipientList(fromPosition: Int, toPosition: Int)

        /**
         * Fired when user has dropped dragged action on a recipient list item.
         */
        fun setSignInOrderSwitch()
    }
}
