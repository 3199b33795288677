/*
 * Shows one row per recipient email in a RecyclerView, and each row's close control removes its
 * recipient. After a removal the whole list is redrawn and the remaining recipients are passed to
 * RecipientsUpdateListener. setRecipients supplies the list that rows read from and that removals
 * change.
 */
package com.dalvoza.ink.email

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Recipient
import com.dalvoza.ink.R

class EmailRecipientAdapter(
    private val listener: RecipientsUpdateListener
) : RecyclerView.Adapter<EmailRecipientAdapter.EmailRecipientViewHolder>() {

    private var recipients: MutableList<Recipient> = mutableListOf()



    override fun onBindViewHolder(viewHolder: EmailRecipientViewHolder, position: Int) {
        with(viewHolder) {
            bind(recipients[position].email, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailRecipientViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sign_and_return_email_row_item, parent, false)

        return EmailRecipientViewHolder(view, listener)
    }

    fun setRecipients(data: List<Recipient>) {
        // The cast keeps the caller's list object rather than a copy. Close-button removals
        // therefore change that same list, and it must allow removal.
        recipients = data as MutableList<Recipient>
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = recipients.size



    inner class EmailRecipientViewHolder(rowView: View, private val listener: RecipientsUpdateListener) : RecyclerView.ViewHolder(rowView) {
        private val emailText: TextView = rowView.findViewById(R.id.email_row_item_email)
        private val closeButton: ViewGroup = rowView.findViewById(R.id.email_row_item_close)


        /**
         * position is captured when the row is bound. notifyDataSetChanged after each removal
         * rebinds every row, so later clicks use current positions.
         */
        fun bind(email: String, position: Int) {
            emailText.text = email
            closeButton.setOnClickListener { view ->
                recipients.removeAt(position)
                notifyDataSetChanged()
                listener.onRecipientsUpdated(recipients)
            }
        }
    }

    interface RecipientsUpdateListener {
        fun onRecipientsUpdated(recipients: List<Recipient>)
    }
}
