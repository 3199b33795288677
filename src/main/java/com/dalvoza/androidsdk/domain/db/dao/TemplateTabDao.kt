package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab
import qk.o_2

internal interface TemplateTabDao {
    fun getRecipientTabs(templateId: String, recipientId: String): o_2<List<DbTemplateTab>>

    fun getAllTabs(templateId: String): o_2<List<DbTemplateTab>>

    fun insertTab(tab: DbTemplateTab)

    /**
     * Deletion needs both ids, so clearing a template's tabs means one call per recipient.
     */
    fun deleteTemplateRecipientTabs(templateId: String, recipientId: String)
}
