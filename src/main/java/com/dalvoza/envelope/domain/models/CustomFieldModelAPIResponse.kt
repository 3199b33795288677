/*
 * Holds one custom field from an API reply, with optional error details; listItems has no default
 * value.
 */
package com.dalvoza.envelope.domain.models

import errors.ErrorDetails

data class CustomFieldModelAPIResponse (

    var errorDetails: ErrorDetails? = null,

    var fieldId: Long? = null,

    var name: String? = null,

    var value: String? = null,

    var show: Boolean = false,

    var required: Boolean = false,

    var listItems: ArrayList<String>?
)
