package com.dalvoza.androidsdk.dsmodels

/**
 * Used to create the list of values for a list tab.
 */
data class DSTabListItem(
    var templateTabId: String,
    var text: String,
    var value: String,
    var selected: Boolean
)
