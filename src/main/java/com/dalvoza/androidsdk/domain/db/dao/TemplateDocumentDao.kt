package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument
import qk.o_2

internal interface TemplateDocumentDao {
    fun getTemplateDocuments(templateId: String): o_2<List<DbTemplateDocument>>

    fun insertDocument(document: DbTemplateDocument)

    fun deleteTemplateDocuments(templateId: String)

    /**
     * Takes no template id, so the URIs are not limited to one template.
     */
    fun getTemplateDocumentFileURIs(): o_2<List<String>>
}
