/*
 * Holds one text/value option of a template tab, keyed by template and tab UUID, with its selected
 * flag.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbTemplateTabListItem(
    val id: Int = 0,
    var templateId: String,
    var tabIdUuid: String,
    var text: String,
    var value: String,
    var selected: Boolean
) {
    companion object {
        const val TEMPLATE_TAB_LIST_TEXT = "text"
    }
}
