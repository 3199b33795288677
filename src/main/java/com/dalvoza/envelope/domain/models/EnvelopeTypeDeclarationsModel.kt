/*
 * Names a declaration and lists its decorators; the nullable decorator list has no default, so it
 * must be passed.
 */
package com.dalvoza.envelope.domain.models

data class EnvelopeTypeDeclarationsModel(
    var name: String? = null,
    var decorators: ArrayList<EnvelopeTypeDecoratorModel>?
)
