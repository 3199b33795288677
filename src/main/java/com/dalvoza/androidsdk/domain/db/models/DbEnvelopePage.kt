/*
 * Holds one page of an envelope; page size, dip and uri may be null, while pageId and both bitmap
 * dimensions default to zero.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbEnvelopePage(
    val id: Int = 0,
    var combinedDocumentId: String,
    var envelopeId: String,
    var pageHeight: Int?,
    var pageWidth: Int?,
    var dip: String?,
    var pageId: Int = 0,
    var uri: String?,
    var bitmapWidth: Int = 0,
    var bitmapHeight: Int = 0
) {
    companion object {
        /**
         * A const val can be used in annotations and other compile-time contexts.
         */
        const val ENVELOPE_PAGE_ID_FK_COLUMN_NAME = "pageId"
    }
}
