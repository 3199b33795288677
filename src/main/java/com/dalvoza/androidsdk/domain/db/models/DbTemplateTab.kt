package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTabType

/**
 * Data class holding the stored values of a template tab.
 */
data class DbTemplateTab(
    val id: Int = 0,
    var documentId: String,
    var recipientId: String,
    var templateId: String,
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
    var locked: Boolean?,
    var validationPattern: String?,
    var validationMessage: String?,
    var value: String?,
    var DSStampType: DSStampType? = null,
    var maxLength: Int?,
    var scaleValue: Float? = null,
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
    var concealValueOnDocument: Boolean? = null
) {
    /**
     * Constants for DB column definition.
     */
    companion object {
        /**
         * The string equals the tabIdUuid property name, so any code that refers to this column by
         * the constant stays tied to that property. If the property is renamed, this value must
         * change with it, or lookups by this name will no longer match the column.
         */
        const val TEMPLATE_TAB_ID_FK_COLUMN_NAME = "tabIdUuid"
    }
}
