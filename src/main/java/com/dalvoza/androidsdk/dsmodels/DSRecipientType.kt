/*
 * Eight recipient kinds; companion values caches values() once, so reads skip the fresh array each
 * values() call returns.
 */
package com.dalvoza.androidsdk.dsmodels

/**
 * Types of DocuSign recipients
 */
enum class DSRecipientType {
    SIGNER,
    SEAL,
    AGENT,
    EDITOR,
    INTERMEDIARY,
    CARBON_COPY,
    CERTIFIED_DELIVERY,
    IN_PERSON_SIGNER;

    companion object {
        val values: Array<DSRecipientType> = values()
    }
}
