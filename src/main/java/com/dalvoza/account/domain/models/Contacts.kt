/*
 * Read-only contact record; data-class equality compares contactId, name and emails together.
 */
package com.dalvoza.account.domain.models

data class Contacts(
        val contactId: String,
        val name: String,
        val emails: List<String>
)
