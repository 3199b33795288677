package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields
import qk.o_2

internal interface TemplateCustomFieldsDao {
    fun getTemplateCustomFields(templateId: String): o_2<List<DbTemplateCustomFields>>

    fun insertCustomFields(customFields: DbTemplateCustomFields)

    /**
     * Removes every custom field row stored for that template id.
     */
    fun deleteTemplateCustomFields(templateId: String)
}
