/*
 * Holds one envelope document's metadata as an immutable value: nullable identifiers, display
 * settings and error details, plus a non-null order and page count.
 */
package com.dalvoza.bizobj

import com.dalvoza.restapi.models.ErrorDetailsModel

data class EnvelopeDocumentV21(
    val documentId: String?,
    val documentIdGuid: String?,
    val name: String?,
    val order: Int,
    val type: String?,
    val uri: String?,
    val mimeType: String?,
    val fileExtension: String?,
    val display: Document.Display?,
    val pageCount: Int,
    val errorDetails: ErrorDetailsModel?
)
