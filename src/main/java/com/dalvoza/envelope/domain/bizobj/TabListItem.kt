/*
 * Mutable data holder for one choice in a list tab, with its template tab id, text, value and
 * selection flag.
 */
package com.dalvoza.envelope.domain.bizobj

data class TabListItem(
    var templateTabId: String,
    var text: String,
    var value: String,
    var selected: Boolean
)
