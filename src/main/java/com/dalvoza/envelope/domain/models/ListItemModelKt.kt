/*
 * Maps list entry models to TabListItem business objects.
 */
@file:JvmName("ListItemModelKt")

package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.TabListItem

fun ListItemModel.toListItem(): TabListItem {
    // A null id turns into the string "null" here.
    return TabListItem(id.toString(), text, value, selected)
}
