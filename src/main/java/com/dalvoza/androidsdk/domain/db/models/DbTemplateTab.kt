/*
 * Holds one stored template tab as a Kotlin data class, so equality, hashing, toString and copy
 * use every constructor property, including id. Only id is read-only and defaults to 0.
 * documentId, recipientId, templateId, type and tabIdUuid must be supplied, while every other
 * field is nullable and defaults to null, so null means no value was set. The companion object
 * exposes a column name as a compile-time constant.
 */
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
    var xPosition: Int? = null,
    var yPosition: Int? = null,
    var height: Float? = null,
    var width: Float? = null,
    var type: DSTabType,
    var tabIdUuid: String,
    var tabLabel: String? = null,
    var pageNumber: Int? = null,
    var name: String? = null,
    var optional: Boolean? = null,
    var groupName: String? = null,
    var locked: Boolean? = null,
    var validationPattern: String? = null,
    var validationMessage: String? = null,
    var value: String? = null,
    var DSStampType: DSStampType? = null,
    var maxLength: Int? = null,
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
         * This string matches the tabIdUuid property name, so a rename of either one needs the
         * other changed too.
         */
        const val TEMPLATE_TAB_ID_FK_COLUMN_NAME = "tabIdUuid"
    }
}
