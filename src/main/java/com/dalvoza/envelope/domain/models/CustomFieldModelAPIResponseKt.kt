/*
 * Copies the response's field data into a CustomFieldModel, leaving errorDetails behind.
 */
package com.dalvoza.envelope.domain.models

fun CustomFieldModelAPIResponse.toCustomFieldModel() = CustomFieldModel(
    fieldId = fieldId,
    name = name,
    value = value,
    show = show,
    required = required,
    listItems = listItems
)
