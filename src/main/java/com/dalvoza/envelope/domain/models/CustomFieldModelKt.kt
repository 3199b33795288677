/*
 * Converts a CustomFieldModel to CustomFieldV2, which stores list items as one semicolon-joined
 * string.
 */
@file:JvmName("CustomFieldModelKt")

package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.CustomFieldV2

fun CustomFieldModel.listItemsToSave(): String? {
    // A null list stays null, and ["a","b"] becomes "a;b".
    return listItems?.joinToString(";")
}

fun CustomFieldModel.toCustomFieldV2() = CustomFieldV2(
    fieldId = fieldId,
    name = name,
    value = value,
    show = show,
    required = required,
    listItems = listItemsToSave()
)
