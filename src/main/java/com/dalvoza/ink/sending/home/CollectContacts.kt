/*
 * Watches the view model's contact list, and on each non-empty list builds a new suggestion
 * adapter and attaches it to whichever name field has focus. collectLatest cancels work for an
 * older list as soon as a newer one arrives. The adapter shows one copy of the list, and every
 * filter() call gets its own fresh copy. A click passes the contact's name and first email and
 * number to the fragment, cast to DSContactsCallback.
 */
package com.dalvoza.ink.sending.home

import ui.snackbar.ClickableArrayAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.dalvoza.core.data.contact.DSContact
import com.dalvoza.core.data.contact.DSContactsCallback
import com.dalvoza.core.data.contact.DSContactsFilter
import com.dalvoza.ink.R
import app.binding.ContactListItemBinding
import kotlinx.coroutines.flow.collectLatest

suspend fun SendingAddRecipientsFragment.collectContacts() {
    mViewModel.contactsFlow.collectLatest { list ->
        if (list.isNotEmpty()) {
            val context = requireContext()
            // Copies the list so the adapter's backing list is separate from the emitted one.
            val contactList: MutableList<DSContact> = ArrayList<DSContact>().apply {
                addAll(list)
            }

            contactsAdapter = object : ClickableArrayAdapter<DSContact>(
                context,
                contactList,
                R.layout.new_sending_contact_list_item,
            ) {
                override fun filter(): Filter {
                    // A new full copy is made on every call, so each filter starts from the whole
                    // contact set.
                    val filterContactList: MutableList<DSContact> = ArrayList<DSContact>().apply {
                        addAll(list)
                    }
                    return DSContactsFilter(filterContactList, this@collectContacts)
                }

                // The passed view is ignored and a new row is inflated on every call.
                override fun setView(position: Int, view: View?, parent: ViewGroup): View {
                    val binding = ContactListItemBinding.inflate(
                        LayoutInflater.from(requireContext()),
                        parent,
                        false
                    )
                    // A missing email or number shows as empty text. A contact with two emails
                    // shows only the first.
                    binding.contactEmail.text = getItem(position)?.emails?.firstOrNull() ?: ""
                    binding.contactName.text = getItem(position)?.name
                    binding.contactPhone.text = getItem(position)?.numbers?.firstOrNull() ?: ""

                    return binding.root
                }

                // Here a missing email or number is passed as null, not as empty text as in the
                // row.
                override fun onItemClicked(item: DSContact) {
                    (this@collectContacts as DSContactsCallback).onDSContactsClick(
                        item.name,
                        item.emails?.firstOrNull(),
                        item.numbers?.firstOrNull()
                    )
                }
            }
            // Suggestions go to whichever name field currently has focus.
            if (mHostNameTv.isFocused) {
                mHostNameTv.setAdapter(contactsAdapter)
                mHostNameTv.clearFocus()
            } else {
                mRecipientNameTv.setAdapter(contactsAdapter)
                mRecipientNameTv.clearFocus()
            }
        }
    }
}
