/*
 * Groups an envelope's list-type and text-type custom fields, either of which may be null.
 */
package com.dalvoza.envelope.domain.bizobj

data class EnvelopeCustomFields(
    var listCustomFields: List<CustomFieldV2>?,
    var textCustomFields: List<CustomFieldV2>?
) {
    companion object {
        const val ENVELOPE_TYPES = "envelopeTypes"
    }
}
