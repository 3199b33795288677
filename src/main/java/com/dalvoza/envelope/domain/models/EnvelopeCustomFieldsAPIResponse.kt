/*
 * Custom-field response split into list and text groups, either possibly null.
 */
package com.dalvoza.envelope.domain.models

import java.util.ArrayList

data class EnvelopeCustomFieldsAPIResponse(
    var listCustomFields: ArrayList<CustomFieldModelAPIResponse>?,
    var textCustomFields: ArrayList<CustomFieldModelAPIResponse>?
)
