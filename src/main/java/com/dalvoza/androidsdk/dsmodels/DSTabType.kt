/*
 * Enumerates tab kinds, each with a readable description, a derived tabTypeName and a supported
 * flag; values caches values() once.
 */
package com.dalvoza.androidsdk.dsmodels

/**
 * DocuSign tab types
 */
enum class DSTabType(val description: String) {
    SIGNATURE("signature"),
    INITIALS("initials"),
    FIRST_NAME("first name"),
    LAST_NAME("last name"),
    TEXT("text"),
    FULL_NAME("full name"),
    COMPANY("company"),
    TITLE("title"),
    DATE_SIGNED("date signed"),
    CHECKBOX("checkbox"),
    LIST("list"),
    RADIO_GROUP("radio group"),
    RADIO("radio"),
    EMAIL_ADDRESS("email address"),
    TAB_GROUP("tabgroup"),
    APPROVE("approve"),
    VIEW("view"),
    DATE("date"),
    DECLINE("decline"),
    EMAIL("email"),
    ENVELOPE_ID("envelope id"),
    FORMULA_TAB("formula"),
    NOTARIZE("notarize"),
    NOTE("note"),
    NUMBER("number"),
    SIGNER_ATTACHMENT("signer attachment"),
    SSN("ssn"),
    ZIP("zip");

    /**
     * SIGNATURE and INITIALS map to signhere and initialhere; every other constant returns its
     * enum name unchanged, e.g. FULL_NAME gives FULL_NAME, not its description.
     */
    val tabTypeName: String
        get() = when (this) {
            SIGNATURE -> "signhere"
            INITIALS -> "initialhere"
            else -> name
        }

    /**
     * Only the first fifteen constants, SIGNATURE through TAB_GROUP, are supported; APPROVE and
     * every later constant fall to false.
     */
    val isSupported: Boolean
        get() = when (this) {
            SIGNATURE, INITIALS, FIRST_NAME, LAST_NAME, TEXT, FULL_NAME, COMPANY, TITLE,
            DATE_SIGNED, CHECKBOX, LIST, RADIO_GROUP, RADIO, EMAIL_ADDRESS, TAB_GROUP -> true

            else -> false
        }

    companion object {
        val values: Array<DSTabType> = values()
    }
}
