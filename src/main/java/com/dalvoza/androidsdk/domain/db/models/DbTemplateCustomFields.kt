/*
 * Holds one custom field of a template; show, required, configurationType and listItems stay null
 * unless given, and id defaults to zero.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.domain.util.CustomFieldType

data class DbTemplateCustomFields(
    val id: Int = 0,
    var templateId: String,
    var type: CustomFieldType,
    var fieldId: Long,
    var name: String,
    var show: Boolean? = null,
    var required: Boolean? = null,
    var value: String,
    var configurationType: String? = null,
    var listItems: ArrayList<String>? = null,
) {
    companion object {
        /**
         * Names the fieldId column, which is kept apart from the id column that the next constant
         * labels as the primary key.
         */
        const val TEMPLATE_CUSTOM_FIELD_ID = "fieldId"
        const val TEMPLATE_CUSTOM_FIELD_ID_PK_COLUMN_NAME = "id"
    }
}
