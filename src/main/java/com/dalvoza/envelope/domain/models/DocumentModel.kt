/*
 * Mutable document record where every property is optional and defaults to null, except order,
 * which defaults to 0, so a partly filled instance can be built.
 */
package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.Document
import java.io.File
import java.util.ArrayList

data class DocumentModel(
    var documentId: String? = null,
    var name: String? = null,
    var order: Int = 0,
    var pages: ArrayList<PageModel>? = null,
    var type: String? = null,
    var uri: String? = null,
    var fileExtension: String? = null,
    var mimeType: String? = null,
    var data: File? = null,
    var display: Document.Display? = null,
    var tabs: DocumentTabsModel? = null,
    var isExternallyAvailable: Boolean? = null,
    var documentIdGuid: String? = null,
)
