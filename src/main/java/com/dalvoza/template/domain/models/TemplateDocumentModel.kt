/*
 * Mutable metadata for one document in a template, with an optional local file plus display and
 * tabs types from the envelope domain.
 */
package com.dalvoza.template.domain.models

import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.envelope.domain.models.DocumentTabsModel
import java.io.File

/**
 * Only order and pages default to 0; every other field defaults to null.
 */
data class TemplateDocumentModel(

    var documentId: String? = null,
    var uri: String? = null,
    var name: String? = null,
    var order: Int = 0,
    var pages: Int = 0,
    var type: String? = null,
    var fileExtension: String? = null,
    var mimeType: String? = null,
    var data: File? = null,
    var display: Document.Display? = null,
    var tabs: DocumentTabsModel? = null

)
