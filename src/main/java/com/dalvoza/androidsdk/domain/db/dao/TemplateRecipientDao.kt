/*
 * Template recipient rows are read and deleted per template id and inserted one row at a time,
 * with no update method.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient
import io.reactivex.Single

interface TemplateRecipientDao {
    fun getTemplateRecipients(templateId: String): Single<List<DbTemplateRecipient>>

    fun insertRecipient(recipient: DbTemplateRecipient)

    fun deleteTemplateRecipients(templateId: String)
}
