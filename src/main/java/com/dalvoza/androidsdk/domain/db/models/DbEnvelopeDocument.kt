/*
 * Defines a Room entity for one document belonging to an envelope, stored in the table named by
 * DbModels.TABLE_ENVELOPE_DOCUMENTS. Rows are keyed by an integer id, and documentId holds the
 * document's own identifier.
 */
package com.dalvoza.androidsdk.domain.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = DbModels.TABLE_ENVELOPE_DOCUMENTS)
data class DbEnvelopeDocument(
    @PrimaryKey
    @ColumnInfo(name = ENVELOPE_DOCUMENT_ID_COLUMN_NAME)
    val id: Int = 0,

    var envelopeId: String,

    @ColumnInfo(name = ENVELOPE_DOCUMENT_ID_FK_COLUMN_NAME)
    var documentId: String,

    var authoritativeCopy: String?,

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
         * Being private, this can only be used within this class, where it names the primary key
         * column.
         */
        private const val ENVELOPE_DOCUMENT_ID_COLUMN_NAME = "id"
        const val ENVELOPE_DOCUMENT_ID_FK_COLUMN_NAME = "documentId"
        /**
         * No field of this entity is mapped to this column name.
         */
        const val ENVELOPE_COMBINED_DOCUMENT_ID_FK_COLUMN_NAME = "combinedDocumentId"
    }
}
