/*
 * Converts account envelope custom fields between the API response shape, the domain model and
 * their protobuf form for storage, and checks whether any field is required. Each conversion walks
 * from the account to the envelope and then to each text and list field, handing the per-field
 * step to a field-level mapper. Missing envelope or list data becomes empty lists on the way into
 * the domain model, so the models these functions build hold non-null lists.
 */
@file:JvmName("AccountEnvelopeCustomFieldsModelKt")

package com.dalvoza.envelope.domain.models

import errors.ErrorDetails

/**
 * Converter function to change [AccountEnvelopeCustomFieldsModelAPIResponse] to
 * [AccountEnvelopeCustomFieldsModel]
 */
fun AccountEnvelopeCustomFieldsModelAPIResponse.toAccountEnvelopeCustomFieldsModel(): AccountEnvelopeCustomFieldsModel {
    val listCustomFields = ArrayList<CustomFieldModel>()
    val envelopeCustomFieldsAPIResponse = envelopeCustomFieldsModel
    // A null envelope or a null list yields an empty list; for example, an API response with no
    // envelope data maps to two empty lists.
    listCustomFields.addAll(envelopeCustomFieldsAPIResponse?.listCustomFields?.map { listItem ->
        listItem.toCustomFieldModel()
    } ?: listOf())
    val textCustomFields = ArrayList<CustomFieldModel>()
    textCustomFields.addAll(envelopeCustomFieldsModel?.textCustomFields?.map { listItem ->
        listItem.toCustomFieldModel()
    } ?: arrayListOf())
    val envelopeCustomFieldsModel =
        EnvelopeCustomFieldsModel(listCustomFields, textCustomFields)
    return AccountEnvelopeCustomFieldsModel(accountId, envelopeCustomFieldsModel)
}

/**
 * Converter to produce the ProtoObject [AccountEnvelopeCustomFieldsModelProto]
 */
fun AccountEnvelopeCustomFieldsModel.toAccountEnvelopeCustomFieldsModelProto(): AccountEnvelopeCustomFieldsModelProto {
    return AccountEnvelopeCustomFieldsModelProto.newBuilder()
        .setAccountId(accountId).apply {
            // The envelope message is set only when present; if it is left unset, reading it back
            // from the proto gives its default, which maps to empty lists.
            this@toAccountEnvelopeCustomFieldsModelProto.envelopeCustomFieldsModel?.let {
                setEnvelopeCustomFieldsModel(it.toEnvelopeCustomFieldsModelProto())
            }
        }.build()
}

/**
 * Converter function to change [AccountEnvelopeCustomFieldsModelProto] to
 * [AccountEnvelopeCustomFieldsModel]
 */
fun AccountEnvelopeCustomFieldsModelProto.toAccountEnvelopeCustomFieldsModel(): AccountEnvelopeCustomFieldsModel {
    return AccountEnvelopeCustomFieldsModel(
        accountId,
        envelopeCustomFieldsModel.toEnvelopeCustomFieldsModelFromProto()
    )
}

/**
 * Check if any custom field has required value
 */
fun AccountEnvelopeCustomFieldsModel.hasRequiredValue(): Boolean {
    // A missing envelope or list counts as having no required fields, so a model with one required
    // text field and no list fields returns true.
    val hasTextCustomRequiredField =
        envelopeCustomFieldsModel?.textCustomFields?.any { listItem ->
            listItem.required
        } ?: false
    val hasListCustomRequiredField =
        envelopeCustomFieldsModel?.listCustomFields?.any { listItem ->
            listItem.required
        } ?: false
    // `or` evaluates both sides, and both have already been computed above.
    return hasTextCustomRequiredField or hasListCustomRequiredField
}

/**
 * Converter function to change [CustomFieldsModelProto] to [CustomFieldModel]
 */
fun CustomFieldsModelProto.toCustomFieldsModel(): CustomFieldModel {
    return CustomFieldModel(
        fieldId,
        name,
        value,
        show,
        required,
        ArrayList(listItemsList)
    )
}

/**
 * Converter function to change [CustomFieldModel] to [CustomFieldsModelProto]
 */
fun CustomFieldModel.toCustomFieldsModelProto(): CustomFieldsModelProto {
    return CustomFieldsModelProto.newBuilder()
        .setName(name ?: "")
        .setRequired(required)
        .addAllListItems(listItems ?: listOf())
        .apply {
            if (errorDetails != null) {
                setErrorDetails(errorDetails)
            }
            if (!name.isNullOrEmpty()) {
                setName(name)
            }
            // A null or empty value leaves the proto value at its default empty string.
            if (!this@toCustomFieldsModelProto.value.isNullOrEmpty()) {
                setValue(this@toCustomFieldsModelProto.value)
            }
        }
        .setShow(show)
        .apply {
            // The field ID is set only when non-null, since the setter cannot take null.
            this@toCustomFieldsModelProto.fieldId?.let { setFieldId(it) }
        }
        .build()
}

/**
 * Converter function to change [EnvelopeCustomFieldsModel] to [EnvelopeCustomFieldsModelProto]
 */
fun EnvelopeCustomFieldsModel.toEnvelopeCustomFieldsModelProto(): EnvelopeCustomFieldsModelProto {
    return EnvelopeCustomFieldsModelProto.newBuilder()
        .addAllTextCustomFields(textCustomFields?.map { listItem ->
            listItem.toCustomFieldsModelProto()
        })
        .addAllListCustomFields(listCustomFields?.map { listItem ->
            listItem.toCustomFieldsModelProto()
        })
        .build()
}

/**
 * Converter function to change [EnvelopeCustomFieldsModelProto] to [EnvelopeCustomFieldsModel]
 */
fun EnvelopeCustomFieldsModelProto.toEnvelopeCustomFieldsModelFromProto(): EnvelopeCustomFieldsModel {
    // Proto repeated fields are never null, so both lists built here are non-null, though possibly
    // empty.
    val listCustomFields = listCustomFieldsList.map { listItem ->
        listItem.toCustomFieldsModel()
    }
    val textCustomFields = textCustomFieldsList.map { listItem ->
        listItem.toCustomFieldsModel()
    }
    return EnvelopeCustomFieldsModel(listCustomFields, textCustomFields)
}

/**
 * Converter function to change [ErrorDetailsProto] to [ErrorDetails]
 */
fun ErrorDetailsProto.toErrorDetails(): ErrorDetails {
    return ErrorDetails(errorCode, message)
}

/**
 * Converter function to change [ErrorDetails] to [ErrorDetailsProto]
 */
fun ErrorDetails.toErrorDetailsProto(): ErrorDetailsProto {
    // Copies the error code and message one to one.
    return ErrorDetailsProto.newBuilder()
        .setErrorCode(errorCode)
        .setMessage(message)
        .build()
}
