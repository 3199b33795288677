/*
 * Room entity stored as one row per envelope in the "envelope" table, keyed by envelopeId, which
 * is also indexed. Every column except envelopeId, status and hasServerAssignedId is nullable and
 * defaults to null, so a row can be created from just those three values and filled in as more
 * server data arrives. Timestamps are mostly Date values, but lastModifiedDateTime is kept as a
 * String. The status enums and syncRetryCount sit beside the server fields and hold local sync and
 * download state.
 */
package com.dalvoza.androidsdk.domain.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus
import java.util.Date

/**
 * An envelope represents a collection of documents with certain recipients(signers), it encapsulates information on the envelope
 */
@Entity(tableName = "envelope", indices = [Index("envelopeId")])
data class DbEnvelope(
        @PrimaryKey
        @ColumnInfo(name = ENVELOPE_ID_PK_COLUMN_NAME)
        var envelopeId: String,
        var allowMarkup: Boolean? = null,
        var allowReassign: Boolean? = null,
        var allowViewHistory: Boolean? = null,
        var attachmentsUri: String? = null,
        var autoNavigation: Boolean? = null,
        var certificateUri: String? = null,
        var completedDateTime: Date? = null,
        var createdDateTime: Date? = null,
        var customFieldsUri: String? = null,
        var declinedDateTime: Date? = null,
        var deletedDateTime: Date? = null,
        var deliveredDateTime: Date? = null,
        var documentsCombinedUri: String? = null,
        var documentsUri: String? = null,
        var downloadStatus: DownloadStatus? = null,
        var emailBlurb: String? = null,
        var emailSubject: String? = null,
        var enableWetSign: Boolean? = null,
        var enforceSignerVisibility: Boolean? = null,
        var envelopeIdStamping: Boolean? = null,
        var envelopeUri: String? = null,
        var initialSentDateTime: Date? = null,
        var is21CFRPart11: Boolean? = null,
        var isSignatureProviderEnvelope: Boolean? = null,
        var lastModifiedDateTime: String? = null,
        var notificationUri: String? = null,
        var ownerName: String? = null,
        var purgeState: String? = null,
        var recipientsUri: String? = null,
        var senderEmail: String? = null,
        var senderName: String? = null,
        var senderUserId: String? = null,
        var sentDateTime: Date? = null,
        var signerCanSignOnMobile: Boolean? = null,
        var status: EnvelopeStatus,
        var statusChangedDateTime: Date? = null,
        var syncRetryCount: Int? = null,
        @ColumnInfo(name = ENVELOPE_SYNC_STATUS)
        var syncStatus: SyncStatus? = null,
        var templatesUri: String? = null,
        var voidedDateTime: Date? = null,
        var voidedReason: String? = null,
        /**
         * If server accepted and created an envelope with it's own id or not
         */
        var hasServerAssignedId: Boolean,
        var transactionId: String? = null,
        var envelopeName: String? = null,

        /**
         * brand id of the corresponding envelope
         */
        var brandId: String? = null,

        /**
         * Id of the combined document
         */
        var combinedDocumentId: String? = null,

        /**
         * Link to the combined document
         */
        var combinedDocumentUri: String? = null
) {
    // Keeps column names as constants so DAO queries can use the same strings as the @ColumnInfo
    // annotations. Renaming a value changes the stored schema, which Room only accepts with a
    // migration.
    companion object {
        /**
         * The class-level Index names this column with a separate literal "envelopeId", so the two
         * must be changed together or Room rejects the index as pointing at a missing column.
         */
        const val ENVELOPE_ID_PK_COLUMN_NAME = "envelopeId"
        /**
         * Fixes the column name for syncStatus so it stays the same even if the Kotlin property is
         * renamed.
         */
        const val ENVELOPE_SYNC_STATUS = "syncStatus"
    }
}
