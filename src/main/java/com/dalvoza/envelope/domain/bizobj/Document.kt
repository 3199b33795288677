/*
 * Holds a document's metadata, pages and optional local file, with every property nullable and
 * mutable, and Display chooses inline or modal presentation.
 */
package com.dalvoza.envelope.domain.bizobj

import java.io.File

data class Document(
    var documentId: String? = null,
    var name: String? = null,
    var order: Int? = null,
    var pages: ArrayList<Page>? = null,
    var uri: String? = null,
    var fileExtension: String? = null,
    var mimeType: String? = null,
    var data: File? = null,
    var display: Display? = null,
    var pageCount: Int? = null
) {
    enum class Display {
        INLINE, MODAL
    }

    companion object {
        const val CONTENT = "content"
    }
}
