package com.dalvoza.core.data.contact

/**
 * A contact of the device's address book offered as a recipient: its name, its email addresses
 * and its phone numbers (null when it has none).
 */
data class DSContact(
    val id: String?,
    val name: String?,
    val emails: List<String>?,
    val numbers: List<String>?
) {
    /** The name, as the suggestion lists show it. */
    override fun toString(): String = name.orEmpty()
}
