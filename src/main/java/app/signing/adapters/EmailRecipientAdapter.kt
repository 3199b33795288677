package app.signing.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.ink.R
import com.dalvoza.signing.domain.models.CCRecipient

/**
 * Shows one row per carbon-copy recipient email; a row's close button removes that recipient and
 * reports the changed list to the listener.
 */
class EmailRecipientAdapter(
    private val listener: EmailRecipientListener
) : RecyclerView.Adapter<EmailRecipientAdapter.EmailRecipientViewHolder>() {

    private var recipients: MutableList<CCRecipient> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailRecipientViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sign_and_return_email_row_item, parent, false)
        return EmailRecipientViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmailRecipientViewHolder, position: Int) {
        holder.bind(recipients[position])
    }

    override fun getItemCount(): Int = recipients.size

    /**
     * Keeps the caller's list rather than a copy, so a removal here changes that same list, which
     * must be mutable at runtime.
     */
    fun setRecipients(data: List<CCRecipient>) {
        recipients = data as MutableList<CCRecipient>
        notifyDataSetChanged()
    }

    inner class EmailRecipientViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView) {
        private val emailText: TextView = rowView.findViewById(R.id.email_row_item_email)
        private val closeButton: View = rowView.findViewById(R.id.email_row_item_close)

        fun bind(recipient: CCRecipient) {
            emailText.text = recipient.email
            closeButton.setOnClickListener {
                // The position is read at click time, so earlier removals don't shift it.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    recipients.removeAt(position)
                    notifyItemRemoved(position)
                    listener.onRecipientsChanged(recipients)
                }
            }
        }
    }

    interface EmailRecipientListener {
        fun onRecipientsChanged(updatedEmailList: MutableList<CCRecipient>)
    }
}
