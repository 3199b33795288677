/*
 * Supplemental-option kinds, each carrying the lowercase string held in option.
 */
package com.dalvoza.androidsdk.dsmodels

/**
 * DocuSign supported supplemental options
 */
enum class DSSupplementalOptions(var option: String) {
    NONE("no_interaction"),
    VIEW("view"),
    ACCEPT("accept"),
    VIEW_ACCEPT("view_accept")
}
