/*
 * A RecyclerView adapter that lists template recipients, one row per entry in recipientList.
 * onCreateViewHolder inflates a row holder and hands it the adapter's clickSubject.
 * onBindViewHolder passes the recipient at each position to the holder's bind, which fills the
 * row's text. A tap on a row pushes that row's recipient into clickSubject, and getClickEvent
 * exposes the subject to subscribers.
 */
package com.dalvoza.androidsdk.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.ui.R

open class TemplateRecipientListAdapter(protected var recipientList : List<DSRecipient>) : RecyclerView.Adapter<TemplateRecipientListAdapter.DSTemplateRecipientListViewHolder>() {

    /**
     * Holds only the most recently created holder, because each onCreateViewHolder call overwrites
     * it; reading it before any holder exists throws UninitializedPropertyAccessException.
     */
    internal lateinit var templateRecipientListViewHolder: DSTemplateRecipientListViewHolder

    /**
     * One subject is shared by every holder; as a PublishSubject it does not replay, so
     * subscribers only see taps made after they subscribe.
     */
    internal val clickSubject: io.reactivex.subjects.PublishSubject<DSRecipient> = io.reactivex.subjects.PublishSubject.create()
    fun getClickEvent(): io.reactivex.subjects.PublishSubject<DSRecipient> {
        return clickSubject
    }

    override fun getItemCount(): Int {
        return recipientList.size
    }

    override fun onBindViewHolder(holder: DSTemplateRecipientListViewHolder, position: Int) {
        val recipient: DSRecipient = recipientList[position]
        holder.bind(recipient)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DSTemplateRecipientListViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        templateRecipientListViewHolder = DSTemplateRecipientListViewHolder(inflater, parent, clickSubject)

        return templateRecipientListViewHolder
    }

    open class DSTemplateRecipientListViewHolder(inflater: LayoutInflater, private val parent: ViewGroup, private val clickSubject: io.reactivex.subjects.PublishSubject<DSRecipient>) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.ds_use_template_recipient_item, parent, false)) {
        /**
         * Nullable, so bind's ?.let calls skip any view that findViewById did not find in the
         * inflated layout.
         */
        internal var recipientItemLayout: LinearLayout? = null
        internal var routingOrderTextView: TextView? = null
        internal var recipientNameTextView: TextView? = null
        internal var recipientEmailTextView: TextView? = null
        internal var recipientSignerTypeTextView: TextView? = null

        init {
            recipientItemLayout = itemView.findViewById(R.id.ds_template_recipient_item_layout)
            routingOrderTextView = itemView.findViewById(R.id.ds_template_recipient_routing_order_text_view)
            recipientNameTextView = itemView.findViewById(R.id.ds_template_recipient_name_text_view)
            recipientEmailTextView = itemView.findViewById(R.id.ds_template_recipient_email_text_view)
            recipientSignerTypeTextView = itemView.findViewById(R.id.ds_template_recipient_signer_type_text_view)
        }

        open fun bind(recipient: DSRecipient) {
            routingOrderTextView?.let {
                // A null routingOrder sets the text to null, which clears any value left from a
                // recycled row.
                it.text = recipient.routingOrder?.toString()
            }
            // Signer and carbon-copy recipients show their email; any other type shows a hosted-by
            // line in the email slot and a different default role label.
            if (recipient.type === DSRecipientType.SIGNER || recipient.type === DSRecipientType.CARBON_COPY) {
                recipientNameTextView?.let {
                    // "?.isEmpty() != false" is true for null or empty: null gives null != false,
                    // so the placeholder shows; "Ann" gives false != false, so the name shows.
                    it.text = if (recipient.signerName?.isEmpty() != false) parent.context.getString(R.string.ds_use_template_name) else recipient.signerName
                }
                recipientSignerTypeTextView?.let {
                    // Elvis falls back only on null, so an empty roleName is shown as an empty
                    // label.
                    it.text = recipient.roleName ?: parent.context.getString(R.string.ds_use_template_rs)
                }
                recipientEmailTextView?.let {
                    it.text = if (recipient.email?.isEmpty() != false) parent.context.getString(R.string.ds_use_template_email) else recipient.email
                }
            } else {
                recipientNameTextView?.let {
                    it.text = if (recipient.signerName?.isEmpty() != false) parent.context.getString(R.string.ds_use_template_name) else recipient.signerName
                }
                recipientSignerTypeTextView?.let {
                    it.text = recipient.roleName ?: parent.context.getString(R.string.ds_use_template_ips)
                }
                recipientEmailTextView?.let {
                    // A non-empty hostName is formatted into the hosted-by-name string; null or
                    // empty uses the plain hosted-by string.
                    it.text = if (recipient.hostName?.isEmpty() != false) parent.context.getString(R.string.ds_use_template_hosted_by) else parent.context.getString(R.string.ds_use_template_hosted_by_name, recipient.hostName)
                }
            }

            recipientItemLayout?.let {
                // The listener is replaced on each bind, so a recycled row emits the recipient it
                // was last bound to.
                it.setOnClickListener { clickSubject.onNext(recipient) }
            }
        }
    }
}
