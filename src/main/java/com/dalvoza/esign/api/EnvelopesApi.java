/*
 * Declares a Retrofit service interface that turns each method call into an HTTP request against
 * version 2.1 account-scoped routes for envelopes, their documents, recipients, tabs, attachments,
 * locks, views and chunked uploads. Retrofit builds the implementation at run time and fills each
 * braced placeholder from the @Path argument with the same name. @Query arguments become query
 * parameters, and @Body arguments are serialized by whatever converter the Retrofit instance was
 * given. Every method returns an unexecuted Call, so no network traffic happens until the caller
 * runs execute() or enqueue(). Nothing here holds state, so one proxy can serve many requests.
 */
package com.dalvoza.esign.api;

import java.util.UUID;

import datetime.DateValue;

import api.model.EnvelopeLock2;
import api.model.RecipientSignature;
import api.model.ConsoleViewRequest;
import api.model.LockRequest;
import api.model.ConsumerDisclosure;
import api.model.EmailSettings;
import api.model.Envelope2;
import api.model.AttachmentsRequest;
import api.model.RecipientTabs;
import api.model.ViewLinkRequest;
import api.model.CorrectViewRequest;
import api.model.Documents;
import api.model.ViewRequest;
import api.model.ViewUrl;
import api.model.Document2;
import api.model.DocumentVisibilityList;
import api.model.CustomFields;
import api.model.EnvelopeStatusRequest;
import api.model.NotificationSettings;
import api.model.EnvelopeNotification;
import api.model.ChunkedUpload;
import api.model.DocumentFields;
import api.model.RecipientViewRequest;
import api.model.PageImage;
import api.model.ApiEnvelopeBody;
import api.model.TemplateRequest;
import api.model.RecipientDocumentVisibility;
import api.model.Attachment;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface EnvelopesApi {
  @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/attachments", hasBody = true)
  Call<Object> attachmentsDeleteAttachments(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body AttachmentsRequest attachmentsRequest);
  /**
   * The Call<Void> return type makes Retrofit discard the response body, so only the status code
   * and headers reach the caller. The argument order is account, attachment, envelope, which
   * differs from the URL order.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/attachments/{attachmentId}")
  Call<Void> attachmentsGetAttachment(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("attachmentId") String attachmentId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * The Object return type leaves the parsed shape to the configured converter, so callers must
   * inspect or cast the result themselves.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/attachments")
  Call<Object> attachmentsGetAttachments(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * Replaces one attachment by sending the Attachment model as the PUT body. The attachmentId
   * argument comes before envelopeId, even though the URL order is the reverse.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/attachments/{attachmentId}")
  Call<Object> attachmentsPutAttachment(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("attachmentId") String attachmentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body Attachment attachment);
  /**
   * Sends several attachments in one AttachmentsRequest body, the same model the
   * delete-attachments call uses.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/attachments")
  Call<Object> attachmentsPutAttachments(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body AttachmentsRequest attachmentsRequest);
  /**
   * Reads the audit event list for one envelope. The untyped result depends on the converter, as
   * with the other Object returns.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/audit_events")
  Call<Object> auditEventsGetAuditEvents(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * Chunked-upload routes hang off the account rather than an envelope, so these calls take no
   * envelopeId at all.
   */
  @DELETE("v2.1/accounts/{accountId}/chunked_uploads/{chunkedUploadId}")
  Call<Object> chunkedUploadsDeleteChunkedUpload(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("chunkedUploadId") String chunkedUploadId);
  /**
   * If include is null, Retrofit omits the query parameter entirely, and the server applies its
   * default.
   */
  @GET("v2.1/accounts/{accountId}/chunked_uploads/{chunkedUploadId}")
  Call<Object> chunkedUploadsGetChunkedUpload(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("chunkedUploadId") String chunkedUploadId, @retrofit2.http.Query("include") String include);
  /**
   * Starts a chunked upload by posting a ChunkedUpload body. The identifier the follow-up calls
   * need comes back in the untyped response.
   */
  @POST("v2.1/accounts/{accountId}/chunked_uploads")
  Call<Object> chunkedUploadsPostChunkedUploads(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Body ChunkedUpload chunkedUpload);
  /**
   * The part sequence is a String path segment, so a number such as 3 must be passed as "3". It is
   * URL-encoded like the other path values.
   */
  @PUT("v2.1/accounts/{accountId}/chunked_uploads/{chunkedUploadId}/{chunkedUploadPartSeq}")
  Call<Object> chunkedUploadsPutChunkedUploadPart(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("chunkedUploadId") String chunkedUploadId, @retrofit2.http.Path("chunkedUploadPartSeq") String chunkedUploadPartSeq, @retrofit2.http.Body ChunkedUpload chunkedUpload);
  /**
   * Unlike the part upload, this PUT has no body. The requested operation travels only in the
   * action query parameter.
   */
  @PUT("v2.1/accounts/{accountId}/chunked_uploads/{chunkedUploadId}")
  Call<Object> chunkedUploadsPutChunkedUploads(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("chunkedUploadId") String chunkedUploadId, @retrofit2.http.Query("action") String action);
  /**
   * The language is sent only as the optional langCode query parameter. Passing null omits it,
   * leaving the server to choose the language.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/consumer_disclosure")
  Call<ConsumerDisclosure> consumerDisclosureGetConsumerDisclosureEnvelopeIdRecipientId(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Query("langCode") String langCode);
  /**
   * langCode appears both as a path segment and as a query parameter, and the two are separate
   * arguments. The path value (third argument) is required, while queryLangCode may be null, in
   * which case only the path carries the language.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/consumer_disclosure/{langCode}")
  Call<ConsumerDisclosure> consumerDisclosureGetConsumerDisclosureEnvelopeIdRecipientIdLangCode(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("langCode") String langCode, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Query("langCode") String queryLangCode);
  @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/custom_fields", hasBody = true)
  Call<CustomFields> customFieldsDeleteCustomFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body CustomFields customFields);
  /**
   * Unlike its post, put and delete siblings, the read returns Object rather than CustomFields, so
   * callers cannot rely on a typed result here.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/custom_fields")
  Call<Object> customFieldsGetCustomFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * The post and put variants below share one signature and one body type. They differ only in
   * HTTP verb, which lets the server tell a create from an update.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/custom_fields")
  Call<CustomFields> customFieldsPostCustomFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body CustomFields customFields);
  /**
   * Same arguments as the post variant. A PUT is a replacement of existing custom fields rather
   * than an addition.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/custom_fields")
  Call<CustomFields> customFieldsPutCustomFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body CustomFields customFields);
  @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/fields", hasBody = true)
  Call<DocumentFields> documentFieldsDeleteDocumentFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body DocumentFields documentFields);
  /**
   * Reads the document fields, parsed straight into DocumentFields.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/fields")
  Call<DocumentFields> documentFieldsGetDocumentFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * Shares its argument order with the other document-field calls: account, document, envelope,
   * then body.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/fields")
  Call<DocumentFields> documentFieldsPostDocumentFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body DocumentFields documentFields);
  /**
   * Same shape as the post variant, using the PUT verb.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/fields")
  Call<DocumentFields> documentFieldsPutDocumentFields(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body DocumentFields documentFields);
  @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents", hasBody = true)
  Call<Object> documentsDeleteDocuments(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body Documents documents);
  /**
   * Returns raw bytes, so turning the response into byte[] depends on a converter that supports
   * it. There are nine optional query flags, and each null flag is left out of the URL, so passing
   * all nulls requests the server's default rendering of the document.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}")
  Call<byte[]> documentsGetDocument(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("certificate") Boolean certificate, @retrofit2.http.Query("documents_by_userid") Boolean documentsByUserid, @retrofit2.http.Query("encoding") String encoding, @retrofit2.http.Query("encrypt") Boolean encrypt, @retrofit2.http.Query("language") String language, @retrofit2.http.Query("recipient_id") String recipientId, @retrofit2.http.Query("shared_user_id") String sharedUserId, @retrofit2.http.Query("show_changes") Boolean showChanges, @retrofit2.http.Query("watermark") Boolean watermark);
  /**
   * All six filters are optional. For example, passing only includeTabs=true yields the query
   * string include_tabs=true, with the other five omitted.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents")
  Call<Object> documentsGetDocuments(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("documents_by_userid") Boolean documentsByUserid, @retrofit2.http.Query("include_document_size") Boolean includeDocumentSize, @retrofit2.http.Query("include_metadata") Boolean includeMetadata, @retrofit2.http.Query("include_tabs") Boolean includeTabs, @retrofit2.http.Query("recipient_id") String recipientId, @retrofit2.http.Query("shared_user_id") String sharedUserId);
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}")
  Call<Document2> documentsPutDocument(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * Sends the document set as a Documents body, the same model used by the bulk delete and by
   * envelope creation.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents")
  Call<Object> documentsPutDocuments(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body Documents documents);
  @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/email_settings")
  Call<EmailSettings> emailSettingsDeleteEmailSettings(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * The four email-settings methods share one route and the EmailSettings model for both request
   * and response.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/email_settings")
  Call<EmailSettings> emailSettingsGetEmailSettings(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * The post and put variants below send the same body type and differ only in verb.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/email_settings")
  Call<EmailSettings> emailSettingsPostEmailSettings(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body EmailSettings emailSettings);
  /**
   * Same shape as the post variant, using the PUT verb.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/email_settings")
  Call<EmailSettings> emailSettingsPutEmailSettings(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body EmailSettings emailSettings);
  /**
   * Both query arguments are optional. A null advancedUpdate or include is simply not sent.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}")
  Call<Envelope2> envelopesGetEnvelope(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("advanced_update") Boolean advancedUpdate, @retrofit2.http.Query("include") String include);
  /**
   * Takes 31 parameters, all optional filters except accountId, and Retrofit appends only the
   * non-null ones. DateValue and UUID values are turned into text by a registered string
   * converter, or by toString() if none is registered. Paging uses count with start_position or a
   * continuation_token. For example, count=100 and startPosition=200 request the third block of
   * 100 results.
   */
  @GET("v2.1/accounts/{accountId}/envelopes")
  Call<Object> envelopesGetEnvelopes(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Query("ac_status") String acStatus, @retrofit2.http.Query("block") String block, @retrofit2.http.Query("cdse_mode") Boolean cdseMode, @retrofit2.http.Query("continuation_token") String continuationToken, @retrofit2.http.Query("count") Integer count, @retrofit2.http.Query("custom_field") String customField, @retrofit2.http.Query("email") String email, @retrofit2.http.Query("envelope_ids") String envelopeIds, @retrofit2.http.Query("exclude") String exclude, @retrofit2.http.Query("folder_ids") String folderIds, @retrofit2.http.Query("folder_types") String folderTypes, @retrofit2.http.Query("from_date") DateValue fromDate, @retrofit2.http.Query("from_to_status") String fromToStatus, @retrofit2.http.Query("include") String include, @retrofit2.http.Query("include_purge_information") String includePurgeInformation, @retrofit2.http.Query("intersecting_folder_ids") String intersectingFolderIds, @retrofit2.http.Query("last_queried_date") DateValue lastQueriedDate, @retrofit2.http.Query("order") String order, @retrofit2.http.Query("order_by") String orderBy, @retrofit2.http.Query("powerformids") String powerformids, @retrofit2.http.Query("query_budget") String queryBudget, @retrofit2.http.Query("requester_date_format") Boolean requesterDateFormat, @retrofit2.http.Query("search_text") String searchText, @retrofit2.http.Query("start_position") Integer startPosition, @retrofit2.http.Query("status") String status, @retrofit2.http.Query("to_date") DateValue toDate, @retrofit2.http.Query("transaction_ids") String transactionIds, @retrofit2.http.Query("user_filter") String userFilter, @retrofit2.http.Query("user_id") UUID userId, @retrofit2.http.Query("user_name") String userName);
  /**
   * Creates an envelope from a Documents body. The five boolean query switches are sent only when
   * non-null.
   */
  @POST("v2.1/accounts/{accountId}/envelopes")
  Call<Object> envelopesPostEnvelopes(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Query("cdse_mode") Boolean cdseMode, @retrofit2.http.Query("change_routing_order") Boolean changeRoutingOrder, @retrofit2.http.Query("completed_documents_only") Boolean completedDocumentsOnly, @retrofit2.http.Query("merge_roles_on_draft") Boolean mergeRolesOnDraft, @retrofit2.http.Query("tab_label_exact_matches") Boolean tabLabelExactMatches, @retrofit2.http.Body Documents documents);
  /**
   * Updates an envelope by sending an Envelope2 body, the same model the single-envelope GET
   * returns. This allows a read, modify, write-back cycle.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}")
  Call<Object> envelopesPutEnvelope(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("advanced_update") Boolean advancedUpdate, @retrofit2.http.Query("resend_envelope") Boolean resendEnvelope, @retrofit2.http.Body Envelope2 envelope);
  /**
   * The route contains the literal segment status instead of an envelope id, so it works across
   * envelopes. It is driven by the same kind of filters as the listing call plus an
   * EnvelopeStatusRequest body, and null filters are omitted.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/status")
  Call<Object> envelopesPutStatus(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Query("ac_status") String acStatus, @retrofit2.http.Query("block") String block, @retrofit2.http.Query("count") Integer count, @retrofit2.http.Query("email") String email, @retrofit2.http.Query("envelope_ids") String envelopeIds, @retrofit2.http.Query("from_date") DateValue fromDate, @retrofit2.http.Query("from_to_status") String fromToStatus, @retrofit2.http.Query("start_position") Integer startPosition, @retrofit2.http.Query("status") String status, @retrofit2.http.Query("to_date") DateValue toDate, @retrofit2.http.Query("transaction_ids") String transactionIds, @retrofit2.http.Query("user_name") String userName, @retrofit2.http.Body EnvelopeStatusRequest envelopeStatusRequest);
  /**
   * Reads the envelope's form data, with the shape left to the converter.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/form_data")
  Call<Object> formDataGetFormData(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * The four lock methods share one route and return EnvelopeLock2. This delete sends no body.
   */
  @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/lock")
  Call<EnvelopeLock2> lockDeleteEnvelopeLock(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * Reads the current lock state and needs nothing beyond the two path ids.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/lock")
  Call<EnvelopeLock2> lockGetEnvelopeLock(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * The post and put variants both send a LockRequest body. Creating a lock and updating one
   * differ only in verb.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/lock")
  Call<EnvelopeLock2> lockPostEnvelopeLock(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body LockRequest lockRequest);
  /**
   * Same shape as the post variant, using the PUT verb.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/lock")
  Call<EnvelopeLock2> lockPutEnvelopeLock(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body LockRequest lockRequest);
  /**
   * Reads the envelope's notification as an EnvelopeNotification.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/notification")
  Call<EnvelopeNotification> notificationGetEnvelopesEnvelopeIdNotification(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * The request body type, NotificationSettings, differs from the response type,
   * EnvelopeNotification, so a value read by the GET cannot be sent back unchanged.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/notification")
  Call<EnvelopeNotification> notificationPutEnvelopesEnvelopeIdNotification(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body NotificationSettings notificationSettings);
  /**
   * pageNumber is a String path segment, so page 2 is passed as "2". Nothing comes back beyond the
   * status because the return type is Void.
   */
  @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/pages/{pageNumber}")
  Call<Void> pagesDeletePage(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("pageNumber") String pageNumber);
  /**
   * Page numbering and sizing parameters combine here. For example, dpi=72 and maxWidth=600 are
   * both sent as query parameters, while null ones are dropped. The image arrives as raw bytes.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/pages/{pageNumber}/page_image")
  Call<byte[]> pagesGetPageImage(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("pageNumber") String pageNumber, @retrofit2.http.Query("dpi") Integer dpi, @retrofit2.http.Query("max_height") Integer maxHeight, @retrofit2.http.Query("max_width") Integer maxWidth, @retrofit2.http.Query("show_changes") Boolean showChanges);
  /**
   * Here count, nocache and showChanges are String rather than Integer or Boolean, unlike the
   * single-page image call. Callers therefore pass literal text such as "true".
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/pages")
  Call<Object> pagesGetPageImages(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("count") String count, @retrofit2.http.Query("dpi") Integer dpi, @retrofit2.http.Query("max_height") Integer maxHeight, @retrofit2.http.Query("max_width") Integer maxWidth, @retrofit2.http.Query("nocache") String nocache, @retrofit2.http.Query("show_changes") String showChanges, @retrofit2.http.Query("start_position") Integer startPosition);
  /**
   * Sends a PageImage body to the page-image route and expects no response body.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/pages/{pageNumber}/page_image")
  Call<Void> pagesPutPageImage(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("pageNumber") String pageNumber, @retrofit2.http.Body PageImage pageImage);
  /**
   * Deleting a single recipient needs only path ids. The removal result is parsed into
   * ApiEnvelopeBody.
   */
  @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}")
  Call<ApiEnvelopeBody> recipientsDeleteRecipient(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId);
  @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/tabs", hasBody = true)
  Call<RecipientTabs> recipientsDeleteRecipientTabs(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Body RecipientTabs recipientTabs);
  /**
   * Bulk recipient removal reuses ApiEnvelopeBody for both the request and the response.
   */
  @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients", hasBody = true)
  Call<ApiEnvelopeBody> recipientsDeleteRecipients(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body ApiEnvelopeBody apiEnvelopeBody);
  /**
   * This is the envelope version of document visibility. The template version below uses a
   * different route and argument order.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/document_visibility")
  Call<RecipientDocumentVisibility> recipientsGetRecipientDocumentVisibility(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId);
  /**
   * Returns the initials image as raw bytes. includeChrome is sent only when non-null.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/initials_image")
  Call<byte[]> recipientsGetRecipientInitialsImage(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Query("include_chrome") Boolean includeChrome);
  /**
   * Returns the recipient's signature metadata, parsed into a RecipientSignature.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/signature")
  Call<RecipientSignature> recipientsGetRecipientSignature(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId);
  /**
   * The byte-returning companion to the initials-image call, with the same optional include_chrome
   * switch.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/signature_image")
  Call<byte[]> recipientsGetRecipientSignatureImage(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Query("include_chrome") Boolean includeChrome);
  /**
   * Both metadata switches are optional, and each is sent only when non-null.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/tabs")
  Call<RecipientTabs> recipientsGetRecipientTabs(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Query("include_anchor_tab_locations") Boolean includeAnchorTabLocations, @retrofit2.http.Query("include_metadata") Boolean includeMetadata);
  /**
   * Four optional include switches. For example, includeTabs=true alone adds only
   * include_tabs=true to the URL.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients")
  Call<ApiEnvelopeBody> recipientsGetRecipients(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("include_anchor_tab_locations") Boolean includeAnchorTabLocations, @retrofit2.http.Query("include_extended") Boolean includeExtended, @retrofit2.http.Query("include_metadata") Boolean includeMetadata, @retrofit2.http.Query("include_tabs") Boolean includeTabs);
  /**
   * The route is under templates rather than envelopes. The argument order is account, recipient,
   * template, which differs from the URL order.
   */
  @GET("v2.1/accounts/{accountId}/templates/{templateId}/recipients/{recipientId}/document_visibility")
  Call<RecipientDocumentVisibility> recipientsGetTemplateRecipientDocumentVisibility(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Path("templateId") String templateId);
  /**
   * Adds tabs by posting RecipientTabs. The response comes back in the same model.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/tabs")
  Call<RecipientTabs> recipientsPostRecipientTabs(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Body RecipientTabs recipientTabs);
  /**
   * resendEnvelope is optional, and a null value omits the resend_envelope parameter.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients")
  Call<ApiEnvelopeBody> recipientsPostRecipients(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("resend_envelope") Boolean resendEnvelope, @retrofit2.http.Body ApiEnvelopeBody apiEnvelopeBody);
  /**
   * Sends and receives RecipientDocumentVisibility for one recipient.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/document_visibility")
  Call<RecipientDocumentVisibility> recipientsPutRecipientDocumentVisibility(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Body RecipientDocumentVisibility recipientDocumentVisibility);
  @Headers({
      "Content-Type:image/gif",
  })
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/initials_image")
  Call<Void> recipientsPutRecipientInitialsImage(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId);
  /**
   * Same header and arguments as the initials-image upload, aimed at the signature image route.
   */
  @Headers({
      "Content-Type:image/gif",
  })
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/signature_image")
  Call<Void> recipientsPutRecipientSignatureImage(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId);
  /**
   * Replaces a recipient's tabs and returns the result in the same model.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/tabs")
  Call<RecipientTabs> recipientsPutRecipientTabs(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Body RecipientTabs recipientTabs);
  /**
   * Three optional switches (combine_same_order_recipients, offline_signing and resend_envelope)
   * go into the query string. The recipients travel in ApiEnvelopeBody.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients")
  Call<Object> recipientsPutRecipients(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("combine_same_order_recipients") Boolean combineSameOrderRecipients, @retrofit2.http.Query("offline_signing") Boolean offlineSigning, @retrofit2.http.Query("resend_envelope") Boolean resendEnvelope, @retrofit2.http.Body ApiEnvelopeBody apiEnvelopeBody);
  /**
   * The route has the literal segment document_visibility where a recipient id would go, so it
   * applies to recipients in bulk rather than to one.
   */
  @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/document_visibility")
  Call<RecipientDocumentVisibility> recipientsPutRecipientsDocumentVisibility(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body RecipientDocumentVisibility recipientDocumentVisibility);
  /**
   * Uses DocumentVisibilityList for both request and response, unlike the envelope routes, which
   * use RecipientDocumentVisibility.
   */
  @PUT("v2.1/accounts/{accountId}/templates/{templateId}/recipients/{recipientId}/document_visibility")
  Call<DocumentVisibilityList> recipientsPutTemplateRecipientDocumentVisibility(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("recipientId") String recipientId, @retrofit2.http.Path("templateId") String templateId, @retrofit2.http.Body DocumentVisibilityList documentVisibilityList);
  /**
   * The bulk template variant, with no recipientId in the path.
   */
  @PUT("v2.1/accounts/{accountId}/templates/{templateId}/recipients/document_visibility")
  Call<DocumentVisibilityList> recipientsPutTemplateRecipientsDocumentVisibility(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("templateId") String templateId, @retrofit2.http.Body DocumentVisibilityList documentVisibilityList);
  /**
   * pageNumbers is free text passed straight through as a query value. It is omitted when null.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/tabs")
  Call<RecipientTabs> tabsGetDocumentTabs(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("include_metadata") Boolean includeMetadata, @retrofit2.http.Query("page_numbers") String pageNumbers);
  /**
   * Returns the tabs on one page, with the page number given as a String path segment.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/pages/{pageNumber}/tabs")
  Call<RecipientTabs> tabsGetPageTabs(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("pageNumber") String pageNumber);
  /**
   * Removes a template from a document using four path ids. The Void return means there is no
   * response body.
   */
  @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/templates/{templateId}")
  Call<Void> templatesDeleteDocumentTemplates(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Path("templateId") String templateId);
  /**
   * The include filter is optional and is omitted when null.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/templates")
  Call<Object> templatesGetDocumentTemplates(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("include") String include);
  /**
   * This is the envelope-level twin of the document-template read. It has the same optional
   * include parameter.
   */
  @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/templates")
  Call<Object> templatesGetEnvelopeTemplates(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("include") String include);
  /**
   * preserveTemplateRecipient is a String, not a Boolean, so it is sent as whatever text the
   * caller gives. TemplateRequest is both body and reply.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/templates")
  Call<TemplateRequest> templatesPostDocumentTemplates(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("documentId") String documentId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("preserve_template_recipient") String preserveTemplateRecipient, @retrofit2.http.Body TemplateRequest templateRequest);
  /**
   * The envelope-level variant of applying templates, without a documentId.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/templates")
  Call<TemplateRequest> templatesPostEnvelopeTemplates(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Query("preserve_template_recipient") String preserveTemplateRecipient, @retrofit2.http.Body TemplateRequest templateRequest);
  /**
   * Removes the view link and returns no body.
   */
  @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/viewlink")
  Call<Void> viewsDeleteEnvelopeViewLinkView(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId);
  /**
   * Only this view route is account-scoped, so it takes no envelopeId.
   */
  @POST("v2.1/accounts/{accountId}/views/console")
  Call<ViewUrl> viewsPostAccountConsoleView(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Body ConsoleViewRequest consoleViewRequest);
  /**
   * Each envelope view method posts a request model and receives a ViewUrl, which holds the URL to
   * open.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/correct")
  Call<ViewUrl> viewsPostEnvelopeCorrectView(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body CorrectViewRequest correctViewRequest);
  /**
   * The edit and sender views share the ViewRequest body type and differ only in route.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/edit")
  Call<ViewUrl> viewsPostEnvelopeEditView(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body ViewRequest viewRequest);
  /**
   * Recipient views take a dedicated RecipientViewRequest instead of the shared ViewRequest.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/recipient")
  Call<ViewUrl> viewsPostEnvelopeRecipientView(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body RecipientViewRequest recipientViewRequest);
  /**
   * Same body type as the edit view, aimed at the sender route.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/sender")
  Call<ViewUrl> viewsPostEnvelopeSenderView(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body ViewRequest viewRequest);
  /**
   * Creates the view link that the bodyless DELETE above removes.
   */
  @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/viewlink")
  Call<ViewUrl> viewsPostEnvelopeViewLinkView(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("envelopeId") String envelopeId, @retrofit2.http.Body ViewLinkRequest viewLinkRequest);
}
