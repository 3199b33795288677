/*
 * Template tabs are read per recipient within a template or for the whole template; the delete
 * takes templateId first, while getRecipientTabs takes recipientId first.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab
import io.reactivex.Single

interface TemplateTabDao {
    fun getRecipientTabs(recipientId: String, templateId: String): Single<List<DbTemplateTab>>

    fun getAllTabs(templateId: String): Single<List<DbTemplateTab>>

    fun insertTab(tab: DbTemplateTab)

    fun deleteTemplateRecipientTabs(templateId: String, recipientId: String)
}
