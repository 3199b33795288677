/*
 * Adapter that shows one row per recipient in mRecipients, each with an initials circle, a
 * shortened name and a role line. Each row's circle color is picked by where that recipient sits
 * in mAllRecipients, modulo the color count, so a recipient keeps the same color even when it is
 * missing from the shown list. One selected position, mClickedPosition, is shared by all rows.
 * setRecipientIndex and row clicks report the recipient, position and color to the listener.
 * Outside reassign mode, only the selected row is drawn highlighted. In reassign mode the role
 * line is hidden, no row is highlighted, and setRecipientIndex only records the position.
 */
package com.dalvoza.ink.newsending

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Recipient
import com.dalvoza.ink.CircleBorderDrawable
import com.dalvoza.ink.R
import com.dalvoza.ink.utils.DSUiUtils
import java.util.Locale

class NewSendingRecipientPaletteAdapter(
    private val mRecipientPaletteListener: IRecipientPaletteInterface,
    private val mRecipients: List<Recipient>,
    private val mAllRecipients: List<Recipient>,
    private val mColors: List<Int>,
    private val mIsReassignPalette: Boolean
) :
    RecyclerView.Adapter<NewSendingRecipientPaletteAdapter.NewSendingRecipientPaletteViewHolder>() {

    /**
     * Position in mRecipients drawn as selected; it starts at 0, so the first row is highlighted
     * until another is chosen.
     */
    private var mClickedPosition = 0

    override fun getItemCount(): Int {
        return mRecipients.size
    }

    /**
     * Does not redraw rows itself, so callers follow it with notifyDataSetChanged. index must be
     * valid in mRecipients, and mColors must be non-empty or the modulo throws.
     */
    fun setRecipientIndex(index: Int) {
        mClickedPosition = index
        if (!mIsReassignPalette) {
            val sColorIndex: Int = getRecipientIndex(index) % mColors.size
            mRecipientPaletteListener.onRecipientSelected(
                mRecipients[index],
                index,
                mColors[sColorIndex]
            )
        }
    }

    /**
     * Maps a position in mRecipients to the index of the first equal recipient in mAllRecipients,
     * or returns the position unchanged if none matches. Example: with mRecipients [B, C] and
     * mAllRecipients [A, B, C], position 1 (C) maps to 2.
     */
    private fun getRecipientIndex(index: Int): Int {
        var index = index
        for (recipient in mAllRecipients) {
            if (mRecipients[index] == recipient) {
                index = mAllRecipients.indexOf(recipient)
                break
            }
        }
        return index
    }

    override fun onBindViewHolder(
        holder: NewSendingRecipientPaletteViewHolder,
        position: Int
    ) {
        holder.bind(mRecipients[position], getRecipientIndex(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NewSendingRecipientPaletteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_new_sending_recipient_palette_list_row, parent, false
        )
        return NewSendingRecipientPaletteViewHolder(view)
    }

    inner class NewSendingRecipientPaletteViewHolder(rowView: View) :
        RecyclerView.ViewHolder(rowView), View.OnClickListener {
        private val mRecipientInitialsTv: TextView =
            rowView.findViewById(R.id.recipient_palette_recipient_initials)
        private val mRecipientNameTv: TextView =
            rowView.findViewById(R.id.recipient_palette_recipient_name)
        private val mRecipientRoleTv: TextView =
            rowView.findViewById(R.id.recipient_palette_recipient_role)

        init {
            rowView.setOnClickListener(this)
            // The role line is fixed per holder at creation, since the reassign flag never
            // changes.
            mRecipientRoleTv.visibility = if (mIsReassignPalette) View.GONE else View.VISIBLE
        }

        fun bind(recipient: Recipient, index: Int) {
            val sColorIndex: Int = index % mColors.size
            val initialsDrawable: CircleBorderDrawable
            // Only the selected row, and only outside reassign mode, gets the bg_yellow_circle
            // background and bold text.
            if (adapterPosition == mClickedPosition && !mIsReassignPalette) {
                val color = mColors[sColorIndex]
                mRecipientInitialsTv.background.mutate()
                mRecipientInitialsTv.background =
                    itemView.resources.getDrawable(R.drawable.bg_yellow_circle, null)
                DSUiUtils.setInitials(
                    mRecipientInitialsTv,
                    color,
                    recipient.initials,
                    recipient.name,
                    false
                )
                mRecipientNameTv.setTypeface(null, Typeface.BOLD)
                mRecipientRoleTv.setTypeface(null, Typeface.BOLD)
            } else {
                // Unselected rows get a CircleBorderDrawable built from white and the recipient's
                // palette color, with a STROKE_WIDTH_DP stroke.
                initialsDrawable = CircleBorderDrawable(
                    itemView.context,
                    ContextCompat.getColor(itemView.context, android.R.color.white),
                    mColors[sColorIndex],
                    STROKE_WIDTH_DP
                )
                DSUiUtils.setInitialsDrawable(
                    mRecipientInitialsTv,
                    initialsDrawable,
                    recipient.initials,
                    recipient.name
                )
                mRecipientNameTv.typeface = DSUiUtils.getRobotoMediumTypeface(itemView.context)
                mRecipientRoleTv.typeface = DSUiUtils.getRobotoMediumTypeface(itemView.context)
            }

            // Stays empty when the name is empty, so the name line shows nothing.
            var lastName = ""
            val recipientName = recipient.name
            if (!TextUtils.isEmpty(recipientName)) {
                val names =
                    recipientName.split(" ").toTypedArray()
                var first = ""
                var last = ""
                var totalLength: Int
                if (names.isNotEmpty()) {
                    first = names[0]

                    // Last initial is taken from the last space-separated word, if that word is
                    // non-empty. "Alexandra smith" gives " S.", but "Bob " ends in an empty word,
                    // so it gives no initial.
                    last = if (names.size > 1 && !TextUtils.isEmpty(names[names.size - 1])) {
                        " " + names[names.size - 1][0] + "."
                    } else {
                        ""
                    }
                    last = last.uppercase(
                        Locale.getDefault()
                    )
                } else {
                    last = ""
                }
                // At most 8 characters for the first name plus the last initial.
                totalLength = 8 - last.length
                var firstName = ""
                if (!TextUtils.isEmpty(first)) {
                    firstName =
                        if (first.length > totalLength) if (totalLength - 1 > 0) first.substring(0, totalLength - 1) + "\u2026" else "" else first
                }

                lastName = if (!TextUtils.isEmpty(last)) firstName + last else firstName
            }
            mRecipientNameTv.text = lastName
            // In-person signers get their own label; every other recipient type shares the "need
            // to sign" label.
            mRecipientRoleTv.text =
                if (recipient.type == Recipient.Type.InPersonSigner) {
                    itemView.resources.getString(R.string.BuildEnvelope_activity_in_person)
                } else {
                    itemView.resources.getString(R.string.Recipients_need_to_sign)
                }
        }

        /**
         * A click still reports the recipient when the row is already selected, and it does so in
         * reassign mode too.
         */
        override fun onClick(v: View) {
            // Skips clicks on a row that no longer has a position in the adapter, for example
            // during a layout change.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val sColorIndex: Int = getRecipientIndex(adapterPosition) % mColors.size
            mRecipientPaletteListener.onRecipientSelected(
                mRecipients[adapterPosition],
                adapterPosition,
                mColors[sColorIndex]
            )
            // Redraws every row only when the selection actually changes, so the old row loses its
            // highlight and the new one gains it.
            if (mClickedPosition != adapterPosition) {
                mClickedPosition = adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    fun interface IRecipientPaletteInterface {
        fun onRecipientSelected(recipient: Recipient, position: Int, color: Int)
    }

    companion object {

        /**
         * Stroke width in dp for the border of unselected initials circles.
         */
        const val STROKE_WIDTH_DP = 2.5f
    }
}
