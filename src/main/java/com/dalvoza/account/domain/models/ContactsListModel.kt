/*
 * Holds one reassignable list of Contact entries as a data class.
 */
package com.dalvoza.account.domain.models

data class ContactsListModel(
    var contactList : List<Contact>
)
