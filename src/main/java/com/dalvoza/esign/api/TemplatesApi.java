package com.dalvoza.esign.api;

import java.util.UUID;

import api.model.ApiTemplate;
import api.model.EnvelopeTemplateResults;
import api.model.RecipientTabs;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The template endpoints of the REST API that the SDK calls: one template, a recipient's tabs of
 * a template and the list of templates. A null query value leaves the parameter out.
 */
public interface TemplatesApi {
  @GET("v2.1/accounts/{accountId}/templates/{templateId}")
  Call<ApiTemplate> templatesGetTemplate(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("templateId") String templateId, @retrofit2.http.Query("include") String include);

  @GET("v2.1/accounts/{accountId}/templates/{templateId}/recipients/{recipientId}/tabs")
  Call<RecipientTabs> recipientsGetTemplateRecipientTabs(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Path("templateId") String templateId, @retrofit2.http.Query("include_anchor_tab_locations") Boolean includeAnchorTabLocations, @retrofit2.http.Query("include_metadata") Boolean includeMetadata);

  @GET("v2.1/accounts/{accountId}/templates")
  Call<EnvelopeTemplateResults> templatesGetTemplates(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Query("count") Integer count, @retrofit2.http.Query("created_from_date") String createdFromDate, @retrofit2.http.Query("created_to_date") String createdToDate, @retrofit2.http.Query("folder_ids") String folderIds, @retrofit2.http.Query("folder_types") String folderTypes, @retrofit2.http.Query("from_date") String fromDate, @retrofit2.http.Query("include") String include, @retrofit2.http.Query("is_deleted_template_only") String isDeletedTemplateOnly, @retrofit2.http.Query("is_download") String isDownload, @retrofit2.http.Query("modified_from_date") String modifiedFromDate, @retrofit2.http.Query("modified_to_date") String modifiedToDate, @retrofit2.http.Query("order") String order, @retrofit2.http.Query("order_by") String orderBy, @retrofit2.http.Query("search_fields") String searchFields, @retrofit2.http.Query("search_text") String searchText, @retrofit2.http.Query("shared_by_me") String sharedByMe, @retrofit2.http.Query("start_position") Integer startPosition, @retrofit2.http.Query("template_ids") String templateIds, @retrofit2.http.Query("to_date") String toDate, @retrofit2.http.Query("used_from_date") String usedFromDate, @retrofit2.http.Query("used_to_date") String usedToDate, @retrofit2.http.Query("user_filter") String userFilter, @retrofit2.http.Query("user_id") UUID userId);
}
