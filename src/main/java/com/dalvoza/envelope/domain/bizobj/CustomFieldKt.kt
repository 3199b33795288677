/*
 * Converts a custom field to its model, splitting listItems on semicolons into an ArrayList, or
 * passing null when listItems is absent.
 */
@file:JvmName("CustomFieldKt")

package com.dalvoza.envelope.domain.bizobj

import com.dalvoza.envelope.domain.models.CustomFieldModel

fun CustomField.toCustomFieldModel(): CustomFieldModel {
    return CustomFieldModel(
        this.fieldId,
        this.name,
        this.value,
        this.show,
        this.required,
        this.listItems?.let { ArrayList(it.split(";")) }
    )
}
