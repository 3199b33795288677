/*
 * Template custom field rows are read and deleted per template id and inserted one row at a time;
 * reads arrive as an RxJava Single list.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields
import io.reactivex.Single

interface TemplateCustomFieldsDao {
    fun getTemplateCustomFields(templateId: String): Single<List<DbTemplateCustomFields>>

    fun insertCustomFields(customFields: DbTemplateCustomFields)

    fun deleteTemplateCustomFields(templateId: String)
}
