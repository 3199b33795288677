/*
 * Maps the API custom-field response into the domain model, converting the list and text groups
 * separately.
 */
@file:JvmName("EnvelopeCustomFieldsAPIResponseKt")

package com.dalvoza.envelope.domain.models

import java.util.ArrayList

fun EnvelopeCustomFieldsAPIResponse.toEnvelopeCustomFieldsModel(): EnvelopeCustomFieldsModel {
    val listCustomFieldsLocal = ArrayList<CustomFieldModel>()
    // A null group yields an empty ArrayList rather than null.
    listCustomFieldsLocal.addAll(listCustomFields?.map { it.toCustomFieldModel() } ?: listOf())

    val textCustomFieldsLocal = ArrayList<CustomFieldModel>()
    textCustomFieldsLocal.addAll(textCustomFields?.map { it.toCustomFieldModel() } ?: listOf())

    return EnvelopeCustomFieldsModel(listCustomFieldsLocal, textCustomFieldsLocal)
}
