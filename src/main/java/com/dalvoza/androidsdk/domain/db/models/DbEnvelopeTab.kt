/*
 * Defines the Room table envelopeTab, where each row stores one tab of an envelope. A row holds
 * the document, recipient and envelope the tab belongs to, and its position, size, value and
 * validation rules. It also holds optional font, anchor, group and conditional settings. tabIdUuid
 * identifies the tab, and a unique index keeps it distinct across rows.
 */
package com.dalvoza.androidsdk.domain.db.models

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTabType

/**
 * Entity to persist envelopeTabs details
 */
@Entity(
    tableName = "envelopeTab",
    indices = [Index(
        value = ["tabIdUuid"],
        unique = true
    )]
)
data class DbEnvelopeTab(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var documentId: String,
    var recipientId: String,
    var envelopeId: String,
    var xPosition: Int?,
    var yPosition: Int?,
    var height: Float?,
    var width: Float?,
    var type: DSTabType,
    var tabIdUuid: String,
    var tabLabel: String?,
    var pageNumber: Int?,
    var name: String?,
    var optional: Boolean?,
    var groupName: String?,
    var value: String?,
    var locked: Boolean?,
    var validationPattern: String?,
    var validationMessage: String?,
    var DSStampType: DSStampType? = null,
    var maxLength: Int?,
    var scaleValue: Float? = null,
    var paymentsAvailable: Boolean? = null,
    var disableAutoSize: Boolean? = null,
    var font: String? = null,
    var fontColor: String? = null,
    var fontSize: String? = null,
    var anchorString: String? = null,
    var anchorUnits: String? = null,
    var anchorXOffset: Int? = null,
    var anchorYOffset: Int? = null,
    var anchorIgnoreIfNotPresent: Boolean? = null,
    var anchorCaseSensitive: Boolean? = null,
    var groupLabel: String? = null,
    var minimumRequired: Int? = null,
    var maximumAllowed: Int? = null,
    var groupRule: String? = null,
    var tabGroupLabel: String? = null,
    var tooltip: String? = null,
    var conditionalParentLabel: String? = null,
    var conditionalParentValue: String? = null,
    var concealValueOnDocument: Boolean? = null,
) {
    internal companion object {
        /**
         * Must match the tabIdUuid property name and the indexed column, since Room names columns
         * after properties.
         */
        const val ENVELOPE_TAB_ID_FK_COLUMN_NAME = "tabIdUuid"
    }
}
