/*
 * Top of the envelope type tree: metamodel, then declarations, decorators and argument values; the
 * metamodel defaults to null.
 */
package com.dalvoza.envelope.domain.models

data class EnvelopeTypeModel(
    var metamodel: EnvelopeTypeMetaModel? = null
)
