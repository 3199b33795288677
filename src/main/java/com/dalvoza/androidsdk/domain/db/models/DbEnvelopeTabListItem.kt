/*
 * Holds one list option of a tab in an envelope: its display text, stored value and whether it is
 * selected.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbEnvelopeTabListItem(
    val id: Int = 0,
    var envelopeId: String,
    var tabIdUuid: String,
    var text: String,
    var value: String,
    var selected: Boolean
) {
    companion object {
        const val ENVELOPE_TAB_LIST_TEXT = "text"
    }
}
