package com.dalvoza.signing.domain.models

import util.StringUtils

data class SigningApiCurrentTabChanged(
    var type: String?,
    var isComplete: Boolean,
) {
    // True when the current tab is one of the typed-text tab kinds
    val isTextEntryField: Boolean
        get() = type?.let {
            // A null type never counts as a text entry field; only these three names do.
            StringUtils.matches(it, "Text", false) ||
                StringUtils.matches(it, "Company", false) ||
                StringUtils.matches(it, "Title", false)
        } ?: false
}
