/*
 * Inputs for a template request, with optional email text and envelope id.
 */
package com.dalvoza.template.domain.models

import com.dalvoza.envelope.domain.bizobj.Envelope

data class TemplateRequestModel(
    val emailBlurb: String?,
    val emailSubject: String?,
    val envelopeId: String?,
    val status: Envelope.Status,
    val templateId: String
)
