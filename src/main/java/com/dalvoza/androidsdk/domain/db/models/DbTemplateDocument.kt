package com.dalvoza.androidsdk.domain.db.models

data class DbTemplateDocument(
    val id: Int = 0,
    var templateId: String,
    var documentId: String,
    var authoritativeCopy: String?,   // authoritative copy can be null
    var docMimeType: String?,
    var name: String,
    var order: Int?,
    var pages: Int?,
    var signerMustAcknowledge: String?,
    var size: Long,
    var uri: String,
    var includeInDownload: Boolean?,
    var display: String?
){
    companion object{
        /**
         * Public so other code can reference the documentId column; the id primary-key column name
         * stays private here.
         */
        const val TEMPLATE_DOCUMENT_ID_FK_COLUMN_NAME = "documentId"
        private const val TEMPLATE_DOCUMENT_ID_PK_COLUMN_NAME = "id"
    }
}
