/*
 * Holds one envelope document as read from a REST response and turns it into an
 * EnvelopeDocumentV21 business object through getDocument.
 */
package com.dalvoza.restapi.models

import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.EnvelopeDocumentV21

/**
 * Model for Envelope Document for REST API call.
 */

class EnvelopeDocumentModel {

    var documentId: String? = null
    var documentIdGuid: String? = null
    var name: String? = null
    var order: Int = 0
    var type: String? = null
    var uri: String? = null
    var mimeType: String? = null
    var fileExtension: String? = null
    var display: Document.Display? = null
    var errorDetails: ErrorDetailsModel? = null
    var pageCount: Int = 0
    var pages: Array<PageModel>? = null

    fun getDocument(): EnvelopeDocumentV21 {
        // The page count passed on comes from the pages array size: three pages give 3, and a null
        // array gives 0.
        return EnvelopeDocumentV21(documentId, documentIdGuid, name, order, type, uri, mimeType, fileExtension, display, pages?.size ?: 0, errorDetails)
    }
}
