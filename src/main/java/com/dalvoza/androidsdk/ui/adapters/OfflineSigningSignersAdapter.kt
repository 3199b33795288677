/*
 * Lists signers from a map of each signer to whether it may be picked, and reports picks as a
 * stream rather than through a listener interface. Rows are bound by position into the map's entry
 * order. Each bind resets the enabled state, the dimming and the click listener.
 */
package com.dalvoza.androidsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.ui.R
import io.reactivex.subjects.PublishSubject

/**
 * The signers to pick from before signing: each row shows a signer's name and email, and only the
 * signers whose value in [data] is true can be picked; a pick goes out through [clickEvent].
 */
internal class OfflineSigningSignersAdapter(var data: Map<DSRecipient, Boolean>) :
    RecyclerView.Adapter<OfflineSigningSignersAdapter.SignerViewHolder>() {

    /**
     * Subscribers get only the picks made after they subscribe, since a PublishSubject keeps no
     * earlier ones.
     */
    val clickEvent: PublishSubject<DSRecipient> = PublishSubject.create()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignerViewHolder =
        SignerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ds_offline_signing_signer_item, parent, false)
        )

    override fun onBindViewHolder(holder: SignerViewHolder, position: Int) {
        // elementAt walks the entries on each bind, so positions follow the map's iteration order.
        // A new data map shows only after notifyDataSetChanged.
        val entry = data.entries.elementAt(position)
        holder.bind(entry.key, entry.value)
    }

    inner class SignerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTextView: TextView = view.findViewById(R.id.ds_offline_signing_signer_name_text_view)
        private val emailTextView: TextView = view.findViewById(R.id.ds_offline_signing_signer_email_text_view)

        fun bind(signer: DSRecipient, selectable: Boolean) {
            nameTextView.text = signer.signerName
            emailTextView.text = signer.email
            itemView.isEnabled = selectable
            itemView.alpha = if (selectable) 1f else 0.5f
            // Setting a null listener on a row that can't be picked also drops any listener a
            // recycled row kept from an earlier signer.
            itemView.setOnClickListener(if (selectable) View.OnClickListener { clickEvent.onNext(signer) } else null)
        }
    }
}
