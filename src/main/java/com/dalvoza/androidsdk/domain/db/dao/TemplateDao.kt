/*
 * Templates are looked up by id as a Single of a non-null template, listed by a single
 * DownloadStatus, updated with a status by id, inserted, and deleted by id.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplate
import com.dalvoza.androidsdk.util.DownloadStatus
import io.reactivex.Single

interface TemplateDao {

    fun getTemplateById(templateId: String): Single<DbTemplate>

    fun insertTemplate(template: DbTemplate)

    fun updateTemplateWithDowloadStatus(templateId: String, downloadStatus: DownloadStatus)

    fun getTemplatesByDownloadStatus(downloadStatus: DownloadStatus): Single<List<DbTemplate>>

    fun deleteTemplate(templateId: String)
}
