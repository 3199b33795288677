/*
 * Renders recipients as a palette of initials circles and reports which one the user picks. Each
 * row's color comes from the recipient's position in the full recipient list, taken modulo the
 * color list, so a recipient keeps the same color however the shown list is filtered. The row
 * whose adapter position equals mClickedPosition is drawn selected, with a filled circle and bold
 * text. In reassign mode every row uses the bordered style and the role label is hidden. A
 * selection comes from setRecipientIndex (reported to the listener only outside reassign mode) or
 * from a row click (always reported, with all rows redrawn on change).
 */
package com.dalvoza.ink.sending.tagging

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.envelope.RecipientUtils2
import app.envelope.ViewUtils
import com.dalvoza.bizobj.Recipient
import com.dalvoza.ink.CircleBorderDrawable
import com.dalvoza.ink.R

class SendingRecipientPaletteAdapter(
    private val mRecipientPaletteListener: IRecipientPaletteInterface,
    private val mRecipients: List<Recipient>,
    private val mAllRecipients: List<Recipient>,
    private val mColors: List<Int>,
    private val mIsReassignPalette: Boolean) : RecyclerView.Adapter<SendingRecipientPaletteAdapter.NewSendingRecipientPaletteViewHolder>() {
    companion object {
        /**
         * Border thickness handed to CircleBorderDrawable for unselected rows.
         */
        const val STROKE_WIDTH_DP = 2.5f
    }

    interface IRecipientPaletteInterface {
        /**
         * Trigger on the Adapter position triggered by user
         */
        fun onRecipientSelected(iRecipient: Recipient, position: Int, color: Int)
    }

    /**
     * Adapter position of the selected row; it starts at the first row and is compared with
     * bindingAdapterPosition in bind.
     */
    private var mClickedPosition = 0

    override fun getItemCount(): Int {
        return mRecipients.size
    }

    /**
     * Changes the selection without refreshing rows; the fragment follows this call with
     * notifyDataSetChanged. Outside reassign mode it also reports the recipient and its color, so
     * recipientIndex must be a valid index into mRecipients and mColors must not be empty, or the
     * lookup or the modulo throws.
     */
    fun setRecipientIndex(recipientIndex: Int) {
        mClickedPosition = recipientIndex
        if (!mIsReassignPalette) {
            var color = mColors[getRecipientIndex(recipientIndex) % mColors.size]
            mRecipientPaletteListener.onRecipientSelected(mRecipients[recipientIndex], recipientIndex, color)
        }
    }

    /**
     * Return the position of the recipient in the list of all recipients,
     * or the given position if it is not found there
     */
    private fun getRecipientIndex(position: Int): Int {

        // Falls back to the row's own position when the recipient is absent from mAllRecipients.
        var index = position

        // Example: with mRecipients [B, D] and mAllRecipients [A, B, C, D], position 1 finds D and
        // returns 3; four colors give D color 3, and two colors give 3 % 2 = 1.
        for (recipient: Recipient in mAllRecipients) {
            if (mRecipients[position] == recipient) {
                // indexOf returns the first equal element, so duplicate recipients share the first
                // one's index and color.
                index = mAllRecipients.indexOf(recipient)
                break
            }
        }

        return index

    }

    /**
     * Binds a Recipient List row
     */
    override fun onBindViewHolder(holder: NewSendingRecipientPaletteViewHolder, position: Int) {
        val recipient = mRecipients[position]
        // Passes the full-list index rather than the row position, so the color matches the one
        // chosen in setRecipientIndex and onClick.
        holder.bind(recipient, getRecipientIndex(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewSendingRecipientPaletteViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_new_sending_recipient_palette_list_row, parent, false)
        return NewSendingRecipientPaletteViewHolder(v)
    }

    /**
     * ViewHolder class for a Recipient on the Recipients/Palette screen
     */
    inner class NewSendingRecipientPaletteViewHolder(v: View) : RecyclerView.ViewHolder(v),
        View.OnClickListener {
        private val mRecipientInitialsTv: TextView = v.findViewById(R.id.recipient_palette_recipient_initials)
        private val mRecipientNameTv: TextView = v.findViewById(R.id.recipient_palette_recipient_name)

        private val mRecipientRoleTv: TextView = v.findViewById(R.id.recipient_palette_recipient_role)

        init {
            // The holder handles its own clicks, and onClick reads bindingAdapterPosition at click
            // time instead of capturing a position here.
            v.setOnClickListener(this)

            //In reassign dropdown don't show role in recipient palette
            mRecipientRoleTv.visibility = if (mIsReassignPalette) View.GONE else View.VISIBLE
        }


        fun bind(recipient: Recipient, position: Int) {
            // The position argument is the full-list index used only for color, while selection is
            // tested on the row position. In reassign mode this branch is never taken, so no row
            // looks selected even after a click.
            if (bindingAdapterPosition == mClickedPosition && !mIsReassignPalette) {
                val color = mColors[position % mColors.size]
                mRecipientInitialsTv.background.mutate()
                mRecipientInitialsTv.background = itemView.resources.getDrawable(R.drawable.bg_yellow_circle, null)
                ViewUtils.setInitialsBackground(mRecipientInitialsTv, color, recipient.initials, recipient.name)
                mRecipientNameTv.setTypeface(null, Typeface.BOLD)
                mRecipientRoleTv.setTypeface(null, Typeface.BOLD)
            } else {
                val color = mColors[position % mColors.size]
                val bgColor = ContextCompat.getColor(itemView.context, android.R.color.white)
                // Unselected rows get a white fill with a border in the recipient's color.
                val initialsDrawable = CircleBorderDrawable(itemView.context, bgColor, color, STROKE_WIDTH_DP)
                ViewUtils.setInitialsDrawable(mRecipientInitialsTv, initialsDrawable, recipient.initials, recipient.name)
                mRecipientNameTv.typeface = ViewUtils.indigoTypeface
                mRecipientRoleTv.typeface = ViewUtils.indigoTypeface
            }

            mRecipientNameTv.text = RecipientUtils2.getShortName(recipient)
            //Display which Role of recipient
            when (recipient.type) {
                Recipient.Type.InPersonSigner ->  mRecipientRoleTv.text = itemView.resources.getString(R.string.BuildEnvelope_activity_in_person)
                else -> mRecipientRoleTv.text = itemView.resources.getString(R.string.Recipients_need_to_sign)
            }
        }

        override fun onClick(v: View) {
            // A holder that is being removed or is not yet laid out has no position, and indexing
            // the lists with NO_POSITION (-1) would throw.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val color = mColors[getRecipientIndex(bindingAdapterPosition) % mColors.size]
            // The listener is called even when the already selected row is tapped again.
            mRecipientPaletteListener.onRecipientSelected(mRecipients[bindingAdapterPosition],
                bindingAdapterPosition, color)
            // Redraws only on a change; notifyDataSetChanged rebinds every row, so the old row
            // loses its highlight and the new one gains it.
            if (mClickedPosition != bindingAdapterPosition) {
                mClickedPosition = bindingAdapterPosition
                notifyDataSetChanged()
            }
        }

    }

}
