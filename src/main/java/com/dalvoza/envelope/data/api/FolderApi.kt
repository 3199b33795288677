/*
 * Lists an account's envelopes page by page. Folder types and recipient inclusion are fixed in the
 * URL, while folder ids, start date, start position and ordering are passed on each call.
 */
package com.dalvoza.envelope.data.api

import com.dalvoza.envelope.domain.models.FolderItemsModel
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Api for folder
 *
 */
interface FolderApi {
    @GET("accounts/{accountId}/envelopes?folder_types=normal,inbox,sentitems,draft&include=recipients")
    suspend fun getFolderItems(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @Query("folder_ids") folderIds: String,
        @Query("from_date") fromDate: String,
        @Query("start_position") startPosition: Int,
        @Query("order_by") orderBy: String,
    ): FolderItemsModel
}
