/*
 * Describes one selectable list entry; only id and selected can change.
 */
package com.dalvoza.envelope.domain.models

data class ListItemModel(
    var id: String?,
    val text: String,
    val value: String,
    var selected: Boolean
)
