package com.dalvoza.ink.signing

/**
 * Holds a tab's type and whether it is complete.
 */
data class DSSigningApiCurrentTabChanged(
    var type: String?,
    var isComplete: Boolean
) {

    /**
     * The check is a case-sensitive substring match, so "FullTextField" counts, "text" does not,
     * and a null type gives false.
     */
    val isTextEntryField: Boolean
        get() = type != null && (type!!.contains("Text")
                || type!!.contains("Company")
                || type!!.contains("Title"))
}
