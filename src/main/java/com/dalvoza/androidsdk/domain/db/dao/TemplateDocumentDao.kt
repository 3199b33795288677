/*
 * Template document rows are read and deleted per template id; the file URI query takes no
 * template id, so it is not scoped to one template.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument
import io.reactivex.Single

interface TemplateDocumentDao {
    fun getTemplateDocuments(templateId: String): Single<List<DbTemplateDocument>>

    fun insertDocument(document: DbTemplateDocument)

    fun deleteTemplateDocuments(templateId: String)

    fun getTemplateDocumentFileURIs(): Single<List<String>>
}
