/*
 * Holds one nullable string value, which a decorator keeps in its argument list.
 */
package com.dalvoza.envelope.domain.models

data class EnvelopeTypeValueModel(
    var value: String? = null
)
