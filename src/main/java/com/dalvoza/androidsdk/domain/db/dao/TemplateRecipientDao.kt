package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient
import qk.o_2

internal interface TemplateRecipientDao {
    fun getTemplateRecipients(templateId: String): o_2<List<DbTemplateRecipient>>

    fun insertRecipient(recipient: DbTemplateRecipient)

    /**
     * Removes all recipients stored under that template id.
     */
    fun deleteTemplateRecipients(templateId: String)
}
