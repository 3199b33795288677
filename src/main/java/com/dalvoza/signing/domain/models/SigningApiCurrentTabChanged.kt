package com.dalvoza.signing.domain.models

data class SigningApiCurrentTabChanged(
    var type: String?,
    var isComplete: Boolean,
) {
    // True when the current tab is one of the typed-text tab kinds
    val isTextEntryField: Boolean
        get() = type?.let {
            // A null type never counts as a text entry field; only these three names do.
            it.equals("Text", false) ||
                it.equals("Company", false) ||
                it.equals("Title", false)
        } ?: false
}
