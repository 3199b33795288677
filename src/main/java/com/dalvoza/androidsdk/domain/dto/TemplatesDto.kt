package com.dalvoza.androidsdk.domain.dto

import api.model.EnvelopeTemplateResults
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplates

/** Turns the server's template list into the SDK's. */
class TemplatesDto {

    /**
     * The page of templates with its size and the account's total; null when the page holds no
     * templates.
     */
    fun getDSTemplates(results: EnvelopeTemplateResults): DSTemplates? {
        val templates = results.envelopeTemplates
            ?.filter { it.templateId != null }
            ?.map { DSTemplate(it.templateId, it.name, it.uri) }
        if (templates.isNullOrEmpty()) {
            return null
        }
        return DSTemplates(
            templates,
            results.resultSetSize?.toIntOrNull() ?: templates.size,
            results.totalSetSize?.toIntOrNull() ?: templates.size
        )
    }
}
