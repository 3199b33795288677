@file:JvmName("EnvelopeCustomFieldsModelKt")

package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields
import com.dalvoza.envelope.domain.bizobj.toCustomFieldModel

/**
 * An envelope's custom fields as the API sends and takes them: list fields and text fields.
 */
data class EnvelopeCustomFieldsModel(
    var listCustomFields: List<CustomFieldModel>?,
    var textCustomFields: List<CustomFieldModel>?
) {
    /**
     * Splits one list of fields by type: fields with list items are list fields, the others text
     * fields.
     */
    constructor(customFields: List<CustomField>) : this(
        customFields.map { it.toCustomFieldModel() }
            .filter { it.type == CustomFieldModel.CustomFieldType.List },
        customFields.map { it.toCustomFieldModel() }
            .filter { it.type == CustomFieldModel.CustomFieldType.Text }
    )

    /** The list fields, then the text fields, as one list of custom fields. */
    val allFieldsList: List<CustomField>
        get() = (listCustomFields.orEmpty() + textCustomFields.orEmpty()).map { it.toCustomFieldV2() }
}

fun EnvelopeCustomFieldsModel.toEnvelopeCustomFields(): EnvelopeCustomFields =
    EnvelopeCustomFields(
        listCustomFields?.map { it.toCustomFieldV2() },
        textCustomFields?.map { it.toCustomFieldV2() }
    )
