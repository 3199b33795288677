/*
 * Carries a page of Contacts, its counts, and page links that default to null.
 */
package com.dalvoza.account.domain.models

data class ContactsListResponse(
    val resultSetSize: Int,

    val startPosition: Int,

    val endPosition: Int,
    val totalSetSize: Int,

    val nextUri: String? = null,
    val previousUri: String? = null,

    val contacts: List<Contacts>
)
