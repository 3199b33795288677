package com.dalvoza.restapi.models

import com.dalvoza.bizobj.HtmlDefinition

/**
 * Model for getting Html Definitions information.
 * @param htmlDefinitions array of [HtmlModel] entries, one per document
 */
data class HtmlDefinitionsModel(val htmlDefinitions: Array<HtmlModel>?) {

    data class HtmlModel(val documentIdGuid: String?, val htmlDefinition: HtmlDefinitionModel?)
    data class HtmlDefinitionModel(val source: String?)

    /**
     * Returns an empty list when htmlDefinitions is null. Otherwise it gives one entry per
     * element, in order, with a null source when htmlDefinition is null.
     */
    fun buildHtmlDefinition(): List<HtmlDefinition> {
        val definitions = mutableListOf<HtmlDefinition>()
        htmlDefinitions?.forEach {
            definitions.add(HtmlDefinition(it.documentIdGuid, it.htmlDefinition?.source))
        }
        return definitions
    }
}
