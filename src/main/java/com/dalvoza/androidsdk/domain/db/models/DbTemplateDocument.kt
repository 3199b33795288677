/*
 * Holds one template document row, whose id defaults to 0 and whose metadata is mostly nullable;
 * the companion gives column names for queries.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbTemplateDocument(
    val id: Int = 0,
    var templateId: String,
    var documentId: String,
    var authoritativeCopy: String? = null,   // authoritative copy can be null
    var docMimeType: String? = null,
    var name: String,
    var order: Int? = null,
    var pages: Int? = null,
    var signerMustAcknowledge: String? = null,
    var size: Long,
    var uri: String,
    var includeInDownload: Boolean? = null,
    var display: String? = null
){
    companion object{
        /**
         * Matches the documentId property name, so rows can be filtered by document.
         */
        const val TEMPLATE_DOCUMENT_ID_FK_COLUMN_NAME = "documentId"
        private const val TEMPLATE_DOCUMENT_ID_PK_COLUMN_NAME = "id"
    }
}
