/*
 * Lists the users of a signing group, one row each with name, email and an initials badge. The
 * list is taken once at construction and is not replaced afterwards. Rows are bound by position,
 * which also picks the badge color from the default palette, cycling when there are more rows than
 * colors.
 */
package com.dalvoza.ink

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.SigningGroupUser
import app.envelope.StringUtils
import app.envelope.ViewUtils
internal class SigningGroupAdapter(recipientList: List<SigningGroupUser>, private val context: Context?) : RecyclerView.Adapter<SigningGroupAdapter.RecipientViewHolder>() {

    private var recipients: List<SigningGroupUser>

    init {
        recipients = recipientList
    }

    /**
     * Returns null for an empty name, so no initials are computed for it.
     */
    fun formatInitials(name: String): String? {
        return if (TextUtils.isEmpty(name)) {
            null
        } else StringUtils.getInitials(name)
    }

    override fun onBindViewHolder(viewHolder: RecipientViewHolder, position: Int) {
        viewHolder.bind(position, recipients)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.signing_group_item, parent, false)
        return RecipientViewHolder(view)
    }

    override fun getItemCount(): Int {
        return recipients.size
    }

    inner class RecipientViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView) {
        private val name: TextView
        private val email: TextView
        private val initials: TextView

        /**
         * Takes the list as a parameter. onBindViewHolder always passes the adapter's own list, so
         * position is within range.
         */
        fun bind(position: Int, recipientList: List<SigningGroupUser>) {
            val recipient = recipientList[position]
            name.text = recipient.userName
            email.text = recipient.email
            val defaultInitialsColors = ViewUtils.getDefaultInitialsColors(context)
            // Both branches equal position modulo the palette size. For example, with 5 colors,
            // row 3 uses color 3 and row 7 uses 7 % 5 = 2.
            val colorId =
                    if (position > defaultInitialsColors.size - 1) defaultInitialsColors[position % defaultInitialsColors.size]
                    else defaultInitialsColors[position]
            val initialsString = formatInitials(recipient.userName)
            // The badge gets the computed initials and the full name, and the initials may be null
            // for an empty name.
            ViewUtils.setInitialsBackground(initials, colorId, initialsString, recipient.userName)
        }

        /**
         * Views are looked up once per holder and reused each time the row is rebound.
         */
        init {
            name = itemView.findViewById(R.id.signing_group_recipient_list_item_name)
            email = itemView.findViewById(R.id.signing_group_recipient_list_item_email)
            initials = itemView.findViewById(R.id.signing_group_recipient_initials)
        }
    }
}
