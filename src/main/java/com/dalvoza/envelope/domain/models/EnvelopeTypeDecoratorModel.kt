/*
 * Names a decorator and lists its argument values; the nullable argument list has no default.
 */
package com.dalvoza.envelope.domain.models

data class EnvelopeTypeDecoratorModel(
    var name: String? = null,
    var arguments: ArrayList<EnvelopeTypeValueModel>?
)
