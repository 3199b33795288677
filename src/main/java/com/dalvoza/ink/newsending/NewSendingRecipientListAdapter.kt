/*
 * Holds a mutable list of recipients for a RecyclerView, keeps their routing orders consistent as
 * recipients are added, edited, removed and dragged, and binds each one to a row. Callers change
 * the list through the add, edit and remove methods. Each of these sets shouldAnimate and sends a
 * notify call, so onBindViewHolder passes the current signingInOrder and shouldAnimate flags to
 * the view holder. Dragging arrives through onItemMove while the row is moving and through
 * onItemDrop at the end. All view holders share the adapter's color map, so each position keeps
 * one initials background color across rebinds.
 */
package com.dalvoza.ink.newsending

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import com.dalvoza.ink.utils.DSUiUtils
import java.util.Collections

/**
 * isRecipientList picks the row layout, decides whether incomplete rows show the overflow button,
 * and decides whether tapping a completed row shows a toast instead of reporting the click.
 */
class NewSendingRecipientListAdapter(
    private val recipientListListener: IRecipientListInterface,
    private val possibleInitialBackgroundColors: List<Int>,
    val isRecipientList: Boolean
) :
    RecyclerView.Adapter<NewSendingRecipientListAdapter.NewSendingRecipientListViewHolder>(),
    INewSendingItemTouchHelperAdapter {

    /**
     * Indices in this list are the adapter positions used by every notify call and by the view
     * holders.
     */
    private var recipientList: MutableList<Recipient> = mutableListOf()
    /**
     * Written only by setSigningOrder. It drives routing-order numbering in addRecipient,
     * removeRecipient and onItemDrop, and decides whether bind shows the routing-order number.
     */
    private var signingInOrder = false
    /**
     * Read at bind time for every row. When true, the routing-order number fades in or out instead
     * of switching visibility at once.
     */
    private var shouldAnimate = false
    /**
     * Set by removeRecipient and consumed by the next addRecipient, which then refreshes the whole
     * list.
     */
    private var isRecipientDeleted = false
    /**
     * Maps a position, as a string, to a color and is shared with every view holder. The color
     * stays with the position, so a recipient moved to another row takes that row's color.
     */
    private val assignedInitialBackgroundColors = HashMap<String, Int>()

    /**
     * Appends all recipients, then lets setSigningOrder renumber routing orders and refresh every
     * row.
     */
    fun addAll(
        recipientCollection: List<Recipient>,
        inSigningOrder: Boolean,
        retainCompletedRoutingOrder: Boolean = false
    ) {
        shouldAnimate = false
        recipientList.addAll(recipientCollection)
        setSigningOrder(inSigningOrder, retainCompletedRoutingOrder)
    }

    fun addRecipient(recipient: Recipient) {
        shouldAnimate = false
        // In signing order the new recipient goes last: with three recipients it gets 4. Otherwise
        // every recipient signs at order 1.
        if (signingInOrder) {
            recipient.routingOrder = recipientList.size + 1
        } else {
            recipient.routingOrder = 1
        }
        recipientList.add(recipient)
        // After a deletion the whole list is refreshed; otherwise only the insertion is notified.
        if (isRecipientDeleted) {
            isRecipientDeleted = false
            notifyDataSetChanged()
        } else {
            notifyItemInserted(recipientList.size - 1)
        }
    }

    /**
     * Inserts at position, shifting later entries down, so position must lie in 0..size.
     * setSigningOrder then renumbers and refreshes the list with animation.
     */
    fun addRecipientAtPosition(
        recipient: Recipient,
        position: Int,
        ordering: Boolean,
        retainCompletedRoutingOrder: Boolean = false
    ) {
        shouldAnimate = true
        recipientList.add(position, recipient)
        setSigningOrder(ordering, retainCompletedRoutingOrder)
    }

    /**
     * Replaces the entry and notifies with the recipient as payload. Routing orders are not
     * recalculated.
     */
    fun editRecipientAtPosition(position: Int, recipient: Recipient) {
        shouldAnimate = false
        recipientList[position] = recipient
        notifyItemChanged(position, recipient)
    }

    override fun getItemCount(): Int {
        return recipientList.size
    }

    /**
     * Callbacks through which the host screen handles clicks, drags and the sign-in-order switch.
     */
    interface IRecipientListInterface {
        fun onRecipientItemClick(recipient: Recipient, position: Int)
        fun onRecipientItemCleared(recipient: Recipient)
        fun onRecipientItemDragged(recipient: Recipient)
        fun setSignInOrderSwitch()
        fun updateRecipientList(newPosition: Int, oldPosition: Int)
        fun onOverflowClick(recipient: Recipient, position: Int)
    }

    /**
     * Runs once the drag ends. Routing orders were left untouched during onItemMove, so in signing
     * order they are renumbered here from list order.
     */
    override fun onItemDrop(newPosition: Int, oldPosition: Int) {
        if (recipientList[newPosition].status == Recipient.Status.COMPLETED ||
            recipientList[oldPosition].status == Recipient.Status.COMPLETED
        ) {
            DSUiUtils.showToast(DSApplication.getInstance(), R.string.Correct_Signed_Recipient_Toast, 0)
        }

        if (signingInOrder) {
            // Numbers run 1..n in the new list order: after dragging, rows A, C, B get 1, 2, 3
            // whatever their old values were.
            var currentRoutingOrder = 1
            recipientList.forEach {
                it.routingOrder = currentRoutingOrder
                currentRoutingOrder += 1
            }
            notifyDataSetChanged()
        } else {
            // Outside signing order, a drop between two incomplete recipients asks the host to set
            // the sign-in-order switch.
            if (recipientList[newPosition].status != Recipient.Status.COMPLETED &&
                recipientList[oldPosition].status != Recipient.Status.COMPLETED
            ) {
                recipientListListener.setSignInOrderSwitch()
            }
        }
    }

    /**
     * Returns false, refusing the move, when either end is a completed recipient.
     */
    override fun onItemMove(newPosition: Int, oldPosition: Int): Boolean {
        if (recipientList[newPosition].status == Recipient.Status.COMPLETED ||
            recipientList[oldPosition].status == Recipient.Status.COMPLETED ||
            oldPosition >= recipientList.size
        ) {
            return false
        }

        // Moves the entry at newPosition to oldPosition by adjacent swaps. With A,B,C,D,
        // newPosition 1 and oldPosition 3 give swaps (1,2) and (2,3), so the list becomes A,C,D,B.
        if (newPosition < oldPosition) {
            for (i in newPosition until oldPosition) {
                Collections.swap(recipientList, i, i + 1)
            }
        } else if (newPosition >= oldPosition + 1) {
            for (i in newPosition downTo oldPosition + 1) {
                Collections.swap(recipientList, i, i - 1)
            }
        }
        recipientListListener.updateRecipientList(newPosition, oldPosition)
        notifyItemMoved(newPosition, oldPosition)
        return true
    }

    // Whether any recipients that have not completed share a routing order.
    private fun hasSameRoutingOrder(): Boolean {
        // Compares the count of routing orders among incomplete recipients with their distinct
        // count: orders 1,2,2 give 3 against 2, so the result is true.
        return recipientList.filter { it.status != Recipient.Status.COMPLETED }
            .map { it.routingOrder }
            .size != recipientList.filter { it.status != Recipient.Status.COMPLETED }
            .map { it.routingOrder }
            .distinct().size
    }

    /**
     * Removes the first entry equal to recipient. In signing order, every later recipient's
     * routing order drops by one, so removing the second of 1,2,3 leaves 1,2.
     */
    fun removeRecipient(recipient: Recipient) {
        val deletedRecipientPosition: Int = recipientList.indexOf(recipient)
        if (signingInOrder) {
            for (position in deletedRecipientPosition + 1 until recipientList.size) {
                recipientList[position].routingOrder -= 1
                notifyItemChanged(position)
            }
        }
        recipientList.remove(recipient)
        isRecipientDeleted = true
        // The whole list is refreshed because positions after the removed row have shifted.
        notifyDataSetChanged()
    }

    /**
     * Walks the list once, keeping lastRoutingOrder as the next number to hand out.
     */
    fun setSigningOrder(
        inSigningOrder: Boolean,
        retainCompletedRoutingOrder: Boolean = false
    ) {
        shouldAnimate = true
        signingInOrder = inSigningOrder
        var lastRoutingOrder = 1
        // Computed once before the loop, so the reassignments made inside the loop do not change
        // which branch runs.
        val newSetHasSameRoutingOrder = hasSameRoutingOrder()

        for (recipient in recipientList) {
            // With retainCompletedRoutingOrder, a completed recipient keeps its order and
            // numbering continues after it.
            if (retainCompletedRoutingOrder && recipient.status == Recipient.Status.COMPLETED) {
                lastRoutingOrder = recipient.routingOrder
            }
            if (inSigningOrder) {
                // A recipient keeps a nonzero order unless duplicates exist. Orders 2,0,5 become
                // 2,3,5, while orders 1,2,2 become 1,2,3.
                if (recipient.routingOrder == 0 || newSetHasSameRoutingOrder) {
                    recipient.routingOrder = lastRoutingOrder
                } else {
                    lastRoutingOrder = recipient.routingOrder
                }
                recipient.routingOrderDisplay = recipient.routingOrder
                lastRoutingOrder++
            } else {
                // Outside signing order lastRoutingOrder never increments, so recipients share one
                // order, normally 1.
                recipient.routingOrder = lastRoutingOrder
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Every row gets the adapter-wide flags, so a single notifyDataSetChanged animates all visible
     * routing-order numbers together.
     */
    override fun onBindViewHolder(viewHolder: NewSendingRecipientListViewHolder, position: Int) {
        val recipient: Recipient = recipientList[position]
        viewHolder.bind(recipient, position, signingInOrder, shouldAnimate)
    }

    /**
     * Both layouts must contain every view id the holder looks up, because the holder does not
     * check for them.
     */
    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int):
        NewSendingRecipientListViewHolder {
        val v = LayoutInflater.from(parentView.context)
            .inflate(
                if (isRecipientList) R.layout.new_sending_recipient_list_row
                else R.layout.new_sending_review_recipient_list_row, parentView, false
            )
        return NewSendingRecipientListViewHolder(
            v,
            recipientListListener,
            possibleInitialBackgroundColors,
            assignedInitialBackgroundColors
        )
    }

    /**
     * Inner class, so it reads the adapter's recipientList and isRecipientList directly.
     */
    inner class NewSendingRecipientListViewHolder(
        itemView: View,
        private val recipientListInterface: IRecipientListInterface,
        private val possibleInitialBackgroundColors: List<Int>,
        private val assignedInitialBackgroundColors: HashMap<String, Int>
    ) :
        RecyclerView.ViewHolder(itemView), INewSendingItemTouchHelperViewHolder {
        // UI Components
        private val mRecipientListRowView: ViewGroup = itemView.findViewById(R.id.recipient_list_row_view)
        private val mRoutingOrderView: TextView = itemView.findViewById(R.id.recipient_list_routing_order)
        private val mInitialsView: TextView = itemView.findViewById(R.id.recipient_list_recipient_initials)
        private val mNameView: TextView = itemView.findViewById(R.id.recipient_list_recipient_name)
        private val mEmailView: TextView = itemView.findViewById(R.id.recipient_list_recipient_email)
        private val mRecipientTypeView: TextView = itemView.findViewById(R.id.recipient_list_recipient_type)
        private val mOverflowImageView: ImageView = itemView.findViewById(R.id.recipient_list_recipient_overflow)
        private val mRecipientSignedImageView: ImageView = itemView.findViewById(R.id.recipient_signed)

        private var mCurrentPosition: Int = -1
        private lateinit var mCurrentRecipient: Recipient

        /**
         * Sets the final visibility first, then plays the matching fade on the view.
         */
        private fun animate(v: View, visible: Int) {
            val animIn: Animation = AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.fade_in)
            val animOut: Animation = AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.fade_out)
            if (visible == View.VISIBLE) {
                v.visibility = View.VISIBLE
                v.startAnimation(animIn)
            } else {
                v.visibility = View.GONE
                v.startAnimation(animOut)
            }
        }

        fun bind(recipient: Recipient, position: Int, inSigningOrder: Boolean, shouldAnimate: Boolean) {
            mCurrentRecipient = recipient
            mCurrentPosition = position
            // Sets UI data
            mInitialsView.text = recipient.getInitials()
            mEmailView.text = recipient.email
            // In-person signers always show their plain name. Other recipients who are the current
            // user get the "me" name format.
            mNameView.text = if (mCurrentRecipient.type == Recipient.Type.InPersonSigner) recipient.name else {
                if (mCurrentRecipient.isUser(DSApplication.getInstance().currentUser))
                    DSApplication.getInstance().getString(R.string.Sending_recipient_list_signer_name_me, recipient.name)
                else
                    recipient.name
            }
            // For in-person signers the email line is replaced by the host line, which has a "me"
            // variant when the recipient is the current user.
            mEmailView.text = if (mCurrentRecipient.type == Recipient.Type.InPersonSigner) {
                if (mCurrentRecipient.isUser(DSApplication.getInstance().currentUser)) {
                    DSApplication.getInstance()
                        .getString(R.string.Sending_recipient_list_hosted_by_signer_name_me, mCurrentRecipient.hostName)
                } else {
                    DSApplication.getInstance()
                        .getString(R.string.Sending_recipient_list_hosted_by_signer_name, mCurrentRecipient.hostName)
                }
            } else {
                recipient.email
            }

            // Types not listed here fall back to a generic needs-to-sign label.
            mRecipientTypeView.setText(
                when (recipient.type) {
                    Recipient.Type.Signer -> R.string.Sending_add_recipients_needs_to_sign
                    Recipient.Type.CarbonCopy -> R.string.Sending_add_recipients_copy
                    Recipient.Type.Editor -> R.string.Recipients_AllowToEdit
                    Recipient.Type.CertifiedDelivery -> R.string.Recipients_needs_to_view
                    Recipient.Type.InPersonSigner -> R.string.Sending_add_recipients_IPS
                    else -> R.string.Recipients_needs_to_sign
                }
            )

            mOverflowImageView.setOnClickListener {
                // adapterPosition is read when the click happens, so the listener reports the
                // row's current position even after moves.
                recipientListInterface.onOverflowClick(recipient, adapterPosition)
            }

            mRecipientListRowView.setOnClickListener {
                // In the recipient list, completed recipients cannot be opened; tapping them only
                // shows a toast.
                if (recipient.status == Recipient.Status.COMPLETED && isRecipientList) {
                    DSUiUtils.showToast(DSApplication.getInstance(), R.string.Correct_Signed_Recipient_Toast, 0)
                } else {
                    recipientListInterface.onRecipientItemClick(recipient, adapterPosition)
                }
            }

            if (inSigningOrder) {
                mRoutingOrderView.text = recipient.routingOrder.toString()
                if (shouldAnimate) {
                    animate(mRoutingOrderView, View.VISIBLE)
                } else {
                    mRoutingOrderView.visibility = View.VISIBLE
                }
            } else {
                if (shouldAnimate) {
                    animate(mRoutingOrderView, View.GONE)
                } else {
                    mRoutingOrderView.visibility = View.GONE
                }
            }

            // Completed rows are dimmed to half opacity, show the signed mark and hide the
            // overflow. Incomplete rows show the overflow only in the recipient list.
            if (mCurrentRecipient.status == Recipient.Status.COMPLETED) {
                mOverflowImageView.visibility = View.GONE
                mRecipientSignedImageView.visibility = View.VISIBLE
                mRecipientListRowView.alpha = 0.5f
            } else {
                if (isRecipientList) mOverflowImageView.visibility = View.VISIBLE else mOverflowImageView.visibility =
                    View.GONE
                mRecipientSignedImageView.visibility = View.GONE
                mRecipientListRowView.alpha = 1f
            }

            // Wraps positions past the end of the palette: with 5 colors, position 7 maps to index
            // 2.
            fun getColorIndex(position: Int): Int {
                return if (position > possibleInitialBackgroundColors.size - 1) {
                    position % possibleInitialBackgroundColors.size
                } else {
                    position
                }
            }

            // Keep the color assigned to this position.
            val colorForPosition = assignedInitialBackgroundColors[position.toString()]
                ?: possibleInitialBackgroundColors[getColorIndex(position)]
            // Stored on the first bind of a position, so later rebinds reuse the same color.
            assignedInitialBackgroundColors[position.toString()] = colorForPosition

            DSUiUtils.setInitialsView(
                mInitialsView, colorForPosition, recipient.getInitials(),
                recipient.name, false
            )
        }

        /**
         * Invoked when an item is selected.
         */
        override fun onItemSelected() {
            mRecipientListRowView.setBackgroundColor(Color.LTGRAY)
        }

        /**
         * Invoked when item is dragged to new location.
         */
        override fun onItemDragged() {
            mRecipientListRowView.setBackgroundColor(Color.LTGRAY)
            // Also reports the recipient currently at this holder's adapter position to the host.
            recipientListInterface.onRecipientItemDragged(recipientList[adapterPosition])
        }

        /**
         * Invoked when an item is cleared and dropped to the new location.
         */
        override fun onItemClear() {
            // The holder may no longer have a position, for example after its row was removed. The
            // reset and callback are skipped in that case.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mRecipientListRowView.setBackgroundColor(Color.WHITE)
                recipientListListener.onRecipientItemCleared(recipientList[adapterPosition])
            }
        }
    }
}
