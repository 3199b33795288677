/*
 * Models a named text custom field made through a Builder whose build step checks the input.
 * Setters store values into nullable fields, and build requires a fieldId and a non-empty name and
 * value, enforces length limits, and throws DSEnvelopeException with code "19" on any failure.
 */
package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

data class DSTextCustomField(
    val fieldId: Long,
    val name: String,
    val value: String,
    val required: Boolean?,
    val show: Boolean?
) {
    class Builder {
        var fieldId: Long? = null
        var name: String? = null
        var value: String? = null
        /**
         * Defaults to false, so a field built without calling show() gets show = false.
         */
        var show: Boolean = false

        fun fieldId(fieldId: Long) = apply { this.fieldId = fieldId }

        fun name(name: String) = apply { this.name = name }

        fun value(value: String) = apply { this.value = value }

        fun show(show: Boolean) = apply {
            this.show = show
        }

        @Throws(DSEnvelopeException::class)
        fun build(): DSTextCustomField =
            if (fieldId != null && !name.isNullOrEmpty() && !value.isNullOrEmpty()) {
                // Name is checked before value, so when both are too long only the name message is
                // thrown; a 49-character name passes and a 50-character one fails.
                if (name!!.length > 49) {
                    throw DSEnvelopeException(
                        "19",
                        "CustomField's name must not exceed 49 characters in length."
                    )
                } else if (value!!.length > 100) {
                    throw DSEnvelopeException(
                        "19",
                        " CustomField's value must not exceed 100 characters in length."
                    )
                } else {
                    // The required field is always false here.
                    DSTextCustomField(
                        fieldId = fieldId!!,
                        name = name!!,
                        value = value!!,
                        required = false,
                        show = show
                    )
                }
            } else {
                // Reached when fieldId is unset or when name or value is null or empty.
                throw DSEnvelopeException(
                    "19",
                    "fieldId, name, and value are required for textCustomFields"
                )
            }
    }
}
