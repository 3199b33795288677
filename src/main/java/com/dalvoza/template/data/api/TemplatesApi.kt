package com.dalvoza.template.data.api

import com.dalvoza.envelope.domain.models.EnvelopeModel
import com.dalvoza.template.domain.models.AccountTemplatesModel
import com.dalvoza.template.domain.models.TemplateFolderModel
import com.dalvoza.template.domain.models.TemplateModel
import com.dalvoza.template.domain.models.TemplateRequestModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface containing basic API calls related to templates
 **/
interface TemplatesApi {

    /**
     * Get the list of shared templates based on the parameters provided. Private templates or those associated
     * with other users are not returned.
     *
     * @param accountId the account id being accessed.
     * @param order The direction, ascending or description, of the sort order.
     * @param orderBy Specifies the sort orders for the returned values. The string can be set to one or more of the
     * following:
     *    created - the creation data of the template.
     *    modified - the modification date of the template.
     * @param userFilter Optional. When set to 'all' then results return with all templates in the account returned,
     * including private templates.
     * @param startPosition The position of the folder items in the sequence.
     * @param count The maximum number of results to be returned by this request.
     * @param folderIds A comma-separated list of folder Guids. By setting this parameter, only templates from listed
     * folders are returned.
     * @param modifiedFromDate A date string that indicates that the response should only contain entities that were
     * modified on or after the specified date.
     * @param include Specifies whether the returned objects should include full User Profile information for the
     * "last modified by" and "sent by" user information for the envelopes and recipient data in the response."
     *
     * @return [AccountTemplatesModel]
     */
    @GET("accounts/{accountId}/templates")
    suspend fun getSharedTemplates(
        @Path("accountId", encoded = true) accountId: String,
        @Query("order") order: String,
        @Query("order_by") orderBy: String,
        @Query("user_filter") userFilter: String,
        @Query("start_position") startPosition: String,
        @Query("count") count: String,
        @Query("folder_ids") folderIds: String,
        @Query("modified_from_date") modifiedFromDate: String,
        @Query("include") include: String
    ): AccountTemplatesModel

    /**
     * Gets information about a specific template.
     *
     * @param accountId the account id being accessed.
     * @param templateId The unique ID of the template.
     * @param include Specifies whether the returned objects should include full User Profile information for the
     * "last modified by" and "sent by" user information for the envelopes and recipient data in the response."
     *
     * @return [TemplateModel]
     */
    @GET("accounts/{accountId}/templates/{templateId}")
    suspend fun getTemplate(
        @Path("accountId", encoded = true) accountId: String,
        @Path("templateId", encoded = true) templateId: String,
        @Query("include") include: String
    ): TemplateModel

    /**
     * Retrieve the list of template folders for the user's account.
     *
     * @param accountId the account id being accessed.
     * @param include Specifies whether the returned objects should include full User Profile information for the
     * "last modified by" and "sent by" user information for the envelopes and recipient data in the response."
     * @param subFolderDepth Limits the depth of the subfolder search.
     *
     * @return [TemplateFolderModel]
     */
    @GET("accounts/{accountId}/folders")
    suspend fun getTemplateFolders(
        @Path("accountId", encoded = true) accountId: String,
        @Query("include") include: String,
        @Query("sub_folder_depth") subFolderDepth: String
    ): TemplateFolderModel

    /**
     * Returns all templates in the user's account.
     *
     * @param accountId the account id being accessed.
     * @param order The direction, ascending or description, of the sort order.
     * @param orderBy Specifies the sort orders for the returned values. The string can be set to one or more of the
     * following:
     *    created - the creation data of the template.
     *    modified - the modification date of the template.
     * @param userFilter Optional. When set to 'all' then results return with all templates in the account returned,
     * including private templates.
     * @param startPosition The position of the folder items in the sequence.
     * @param count The maximum number of results to be returned by this request.
     * @param folderIds A comma-separated list of folder Guids. By setting this parameter, only templates from listed
     * folders are returned.
     * @param include Specifies whether the returned objects should include full User Profile information for the
     * "last modified by" and "sent by" user information for the envelopes and recipient data in the response."
     *
     * @return [AccountTemplatesModel]
     */
    @GET("accounts/{accountId}/templates")
    suspend fun getTemplates(
        @Path("accountId", encoded = true) accountId: String,
        @Query("order") order: String,
        @Query("order_by") orderBy: String,
        @Query("user_filter") userFilter: String,
        @Query("start_position") startPosition: String,
        @Query("count") count: String,
        @Query("folder_ids") folderIds: String,
        @Query("include") include: String
    ): AccountTemplatesModel

    /**
     * Returns templates in the user's account that contain the specified string in the template name. The call is
     * similar to [getTemplates], but with the added search criteria.
     *
     * @param accountId the account id being accessed.
     * @param order The direction, ascending or description, of the sort order.
     * @param orderBy Specifies the sort orders for the returned values. The string can be set to one or more of the
     * following:
     *    created - the creation data of the template.
     *    modified - the modification date of the template.
     * @param userFilter Optional. When set to 'all' then results return with all templates in the account returned,
     * including private templates.
     * @param startPosition The position of the folder items in the sequence.
     * @param count The maximum number of results to be returned by this request.
     * @param searchText the text to be matched against the template name.
     * @param include Specifies whether the returned objects should include full User Profile information for the
     * "last modified by" and "sent by" user information for the envelopes and recipient data in the response."
     *
     * @return [AccountTemplatesModel]
     */
    @GET("accounts/{accountId}/templates")
    suspend fun getTemplatesWithSearchText(
        @Path("accountId", encoded = true) accountId: String,
        @Query("order") order: String,
        @Query("order_by") orderBy: String,
        @Query("user_filter") userFilter: String,
        @Query("start_position") startPosition: String,
        @Query("count") count: String,
        @Query("search_text") searchText: String,
        @Query("include") include: String
    ): AccountTemplatesModel

    /**
     * Send an envelope using a template. This call creates an envelope for the user's account from the specified
     * template. You can supply an optional email subject, email body, role name, and signer name to populate the
     * email sent to the envelope's recipients. If you supply a signer name, then you also must supply either the
     * signer's email address or the signer's user id.
     *
     * @param accountId the account id being accessed.
     * @param body the [TemplateRequestModel] being sent.
     *
     * @return [EnvelopeModel]
     */
    @POST("accounts/{accountId}/envelopes")
    suspend fun createEnvelopeFromTemplate(
        @Path("accountId", encoded = true) accountId: String,
        @Body body: TemplateRequestModel
    ): EnvelopeModel
}
