/*
 * Wraps the list of declarations; that nullable list has no default and must be passed.
 */
package com.dalvoza.envelope.domain.models

data class EnvelopeTypeMetaModel(
    var declarations: ArrayList<EnvelopeTypeDeclarationsModel>?
)
