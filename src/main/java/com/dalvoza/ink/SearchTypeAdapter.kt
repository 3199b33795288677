/*
 * Lists search-type filters as radio-button rows in a RecyclerView and reports the row the user
 * taps. The adapter holds the array of types and the current selection. Each bind labels a row for
 * its type, checks it when it matches the selection, and attaches a click handler that stores the
 * new selection and calls the listener. The two sync types are shown only when the current user's
 * database holds matching envelopes, so their rows can be hidden while still counted as items.
 */
package com.dalvoza.ink

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.config.FeatureFlag
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSApplication
import com.dalvoza.db.EnvelopeModel

/**
 * When selectedType is null, no row is checked. The statuses array fixes both the number of rows
 * and their order.
 */
internal class SearchTypeAdapter(private var selectedType: Folder.SearchType?, private val statuses: Array<Folder.SearchType>, private val listener: SearchTypeListener) :
    RecyclerView.Adapter<SearchTypeAdapter.SearchTypeViewHolder>() {

    override fun onBindViewHolder(holder: SearchTypeViewHolder, position: Int) {
        holder.bind(position, statuses)
    }

    /**
     * Sync rows that bind hides are still counted here, so a hidden row keeps its adapter position
     * but takes no space.
     */
    override fun getItemCount(): Int {
        return statuses.size
    }

    /**
     * Every row uses the same layout and viewType is ignored, because bind alone sets the text and
     * visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTypeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.manage_inbox_date_range_option, parent, false)
        return SearchTypeViewHolder(view)
    }

    /**
     * This only stores the value. Rows show the new checked state only after they are bound again,
     * for example after the adapter is notified of a change.
     */
    fun setSelectedType(selection: Folder.SearchType) {
        selectedType = selection
    }

    /**
     * Called on every row tap, including a tap on the row that is already selected.
     */
    internal interface SearchTypeListener {
        fun onStatusSelected(searchType: Folder.SearchType)
    }

    internal inner class SearchTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val radioButton: RadioButton = itemView.findViewById(R.id.inbox_filter_radio_button)

        /**
         * The adapter passes its own statuses here, so position indexes the same array that
         * getItemCount counts.
         */
        fun bind(position: Int, statuses: Array<Folder.SearchType>) {
            val searchType = statuses[position]

            when (searchType) {
                // The ENABLE_IAM flag is read on every bind, so a change to the flag alters this
                // label at the next bind.
                Folder.SearchType.ALL -> {
                    // Each labelled branch resets visibility to VISIBLE because a recycled view
                    // may have been hidden earlier by a sync row.
                    radioButton.visibility = View.VISIBLE
                    if (DSApplication.getInstance().dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_IAM)) {
                        radioButton.setText(R.string.Documents_All_Agreements)
                        // The content description copies the visible label so screen readers
                        // announce the same text.
                        radioButton.contentDescription = itemView.resources.getString(R.string.Documents_All_Agreements)
                    } else {
                        radioButton.setText(R.string.Documents_AllDocuments)
                        radioButton.contentDescription = itemView.resources.getString(R.string.Documents_AllDocuments)
                    }
                }
                Folder.SearchType.DOWNLOADS -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Downloads)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Downloads)
                }
                Folder.SearchType.ACTION_REQUIRED -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Documents_ActionRequired)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Documents_ActionRequired)
                }
                Folder.SearchType.AWAITING_MY_SIGNATURE -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Recipients_need_to_sign)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Recipients_need_to_sign)
                }
                Folder.SearchType.HOSTED_SIGNING -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Documents_HostedSigning)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Documents_HostedSigning)
                }
                Folder.SearchType.OUT_FOR_SIGNATURE -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Documents_WaitingForOthers)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Documents_WaitingForOthers)
                }
                Folder.SearchType.COMPLETED -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Common_Completed)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Common_Completed)
                }
                Folder.SearchType.DRAFTS -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Documents_Draft)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Documents_Draft)
                }
                Folder.SearchType.CANCELED -> {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Documents_Canceled)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Documents_Canceled)
                }
                // The two sync rows are made visible and labelled only when the current user's
                // database holds envelopes in that sync state. Otherwise this branch hides the
                // button. Each check runs a database query on every bind.
                Folder.SearchType.PENDING_SYNC -> if (EnvelopeModel.syncPendingEnvelopesPresent(UserDB.getDBSession(DSApplication.getInstance().currentUser))) {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Documents_Pending_Sync_Camel)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Documents_Pending_Sync_Camel)
                } else {
                    radioButton.visibility = View.GONE
                }
                Folder.SearchType.FAILED_TO_SYNC -> if (EnvelopeModel.syncFailedEnvelopesPresent(UserDB.getDBSession(DSApplication.getInstance().currentUser))) {
                    radioButton.visibility = View.VISIBLE
                    radioButton.setText(R.string.Documents_Failed_Sync_Camel)
                    radioButton.contentDescription = itemView.resources.getString(R.string.Documents_Failed_Sync_Camel)
                } else {
                    radioButton.visibility = View.GONE
                }
                else -> {}
            }

            // This is set on every bind, not only on click, so a recycled button never keeps a
            // previous row's checked state.
            radioButton.isChecked = searchType == selectedType

            // The lambda captures this bind's searchType, so a recycled holder reports the type
            // from its latest bind.
            radioButton.setOnClickListener { v: View -> onOptionClicked(searchType, v) }
        }

        private fun onOptionClicked(searchType: Folder.SearchType, view: View) {
            // The adapter field is updated before the listener runs, so any rebind the listener
            // triggers checks the tapped row.
            selectedType = searchType
            listener.onStatusSelected(searchType)
        }
    }
}
