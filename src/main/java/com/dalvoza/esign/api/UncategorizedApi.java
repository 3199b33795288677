/*
 * Declares a Retrofit service interface in which each abstract method describes one HTTP request
 * against a relative "v2.1/" endpoint of an e-signature REST API. An implementation comes from
 * Retrofit.create. Each method returns an unexecuted Call that sends nothing until execute() or
 * enqueue() is invoked. When a request is built, Retrofit substitutes @Path arguments into the
 * braces by name and appends non-null @Query arguments. It then serializes any @Body argument with
 * the converter factory registered on the Retrofit instance and parses the response into the
 * declared Call type. The interface holds no state, so its calls are independent of one another
 * and share only the Retrofit and OkHttp configuration behind them.
 */
package com.dalvoza.esign.api;

import java.util.UUID;

import datetime.DateValue;

import api.model.Documents;
import model.PlanFeaturesView;
import model.Account;
import model.FolderEnvelopes;
import model.Folders;
import model.BulkSendBatchStatus;
import model.TemplateDocumentRequest;
import model.ReportInProductSchedule;
import model.FavoriteTemplates;
import model.SystemUpdate;
import model.Tab;
import model.ResumeEnvelopesRequest;
import api.model.RecipientTabs;
import api.model.CorrectViewRequest;
import model.FeatureFlag;
import model.WorkflowDefinition;
import model.LoginFragmentState;
import model.GenerateEnvelopeRequest;
import model.BulkSendList;
import model.Notary;
import model.WorkspaceFile;
import model.DigitalSignatureFragment;
import model.WorkspaceFolderRequest;
import model.NotaryJurisdiction;
import model.SignDocumentSessionInfo;
import model.TemplateTabs;
import model.RecipientPreviewRequest;
import model.SignatureAdoptionConfigs;
import model.EnvelopePublishRequest;
import model.EnvelopePurgeConfiguration;
import model.BaseManagerFragment;
import model.CommentingAgreement;
import model.DecryptCommentsRequest;
import model.EnvelopeTransferRequest;
import model.EnvelopeComments;
import model.EnvelopeTransferRule;
import api.model.RecipientViewRequest;
import model.WebViewBaseFragment;
import model.ResponsiveHtmlPreview;
import model.EnvelopeTransferRules;
import model.AuthDialogHost;
import model.EnvelopeTransferRulesRequest;
import model.SmartContractOAuth;
import model.CompleteSignDocument;
import model.CompositeTemplates;
import model.BillingPlanDowngrade;
import model.DSBaseActivity;
import model.ReportResultsCsv;
import model.ConciergeQuery;
import model.DynamicSystemSettings;
import api.model.ReportInProductRunRequest;
import model.DeclineReasonDialog;
import model.AccountSignatureDefinition;
import api.model.ViewUrl;
import model.Templates;
import model.SealDescription;
import model.DocumentHighlightSearch;
import model.WorkspaceFolderItems;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Each method name joins a resource group prefix with a verb word, but only the annotation decides
 * the HTTP method that is sent. envelopeApplianceInfoGetImage, for example, is sent as a POST. No
 * path starts with a slash, so Retrofit resolves each one against the base URL's path, which must
 * therefore end in "/". Path values are percent-encoded by default, so an id containing "/" stays
 * one segment. Each returned Call can run only once; retrying needs clone().
 */
public interface UncategorizedApi {
    /**
     * count and start_position page through the log. from_date and to_date are DateValue objects
     * that Retrofit turns into text with a converter factory's string converter, or with toString
     * when no factory supplies one. Every null query argument is dropped from the URL, so passing
     * nulls leaves only the path. user_ids takes a single UUID rendered by toString.
     */
    @GET("v2.1/accounts/{accountId}/audit_logs") Call<Object> accountAuditLogsGetAccountAuditLogs(
            @retrofit2.http.Path("accountId") String accountId, @Query("count") Integer count,
            @Query("from_date") DateValue fromDate, @Query("start_position") Integer startPosition,
            @Query("to_date") DateValue toDate, @Query("user_ids") UUID userIds);

    /**
     * Only the account id is sent. Because the result type is Object, the caller gets whatever
     * generic structure the configured converter builds, and must map or cast it.
     */
    @GET("v2.1/accounts/{accountId}/identity_verification")
    Call<Object> accountIdentityVerificationGetAccountIdentityVerification(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Same shape as the identity verification call above: one encoded path value, no query and an
     * untyped Object result.
     */
    @GET("v2.1/accounts/{accountId}/MRR")
    Call<Object> accountMRRGetAccountMRR(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * With Call<Void>, Retrofit closes the response body unread and Response.body() is null even
     * on success. Whether the delete worked must be read from isSuccessful() or code().
     */
    @DELETE("v2.1/accounts/{accountId}/signatures/{signatureId}")
    Call<Void> accountSignaturesDeleteAccountSignature(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("signatureId") String signatureId);

    /**
     * Arguments run accountId, imageType, signatureId, while the URL reads
     * signatures/{signatureId}/{imageType}. Retrofit binds by annotation name, so swapping the two
     * string arguments still compiles but produces a different URL. For example, ("a1", "sig9",
     * "stamp_image") yields signatures/stamp_image/sig9.
     */
    @DELETE("v2.1/accounts/{accountId}/signatures/{signatureId}/{imageType}")
    Call<Object> accountSignaturesDeleteAccountSignatureImage(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("imageType") String imageType,
            @retrofit2.http.Path("signatureId") String signatureId);

    /**
     * Reads one account signature by id and returns it as an untyped Object. This is the same path
     * that the DELETE above and the PUT below address.
     */
    @GET("v2.1/accounts/{accountId}/signatures/{signatureId}")
    Call<Object> accountSignaturesGetAccountSignature(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("signatureId") String signatureId);

    /**
     * Returns the image as raw bytes. The Retrofit instance needs a converter factory that can
     * produce byte[], because the built-in converters cover ResponseBody and Void. include_chrome
     * is sent as "true" or "false", or left out when null. The argument order differs from the URL
     * order, as in the image delete above.
     */
    @GET("v2.1/accounts/{accountId}/signatures/{signatureId}/{imageType}")
    Call<byte[]> accountSignaturesGetAccountSignatureImage(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("imageType") String imageType,
            @retrofit2.http.Path("signatureId") String signatureId,
            @Query("include_chrome") Boolean includeChrome);

    /**
     * All three stamp filters are optional strings. Each one left null is omitted, so ("a1", null,
     * null, null) requests signatures with no filter.
     */
    @GET("v2.1/accounts/{accountId}/signatures")
    Call<DeclineReasonDialog> accountSignaturesGetAccountSignatures(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("stamp_format") String stampFormat,
            @Query("stamp_name") String stampName,
            @Query("stamp_type") String stampType);

    /**
     * decode_only is a nullable Boolean query flag. A null body argument makes Retrofit fail the
     * call with IllegalArgumentException instead of sending it, so the signature object must be
     * built before calling.
     */
    @POST("v2.1/accounts/{accountId}/signatures")
    Call<DeclineReasonDialog> accountSignaturesPostAccountSignatures(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("decode_only") Boolean decodeOnly,
            @Body DeclineReasonDialog digitalSignature);

    /**
     * Uses the same collection path as the POST above but with PUT, no query parameter, and the
     * same body and result type.
     */
    @PUT("v2.1/accounts/{accountId}/signatures")
    Call<DeclineReasonDialog> accountSignaturesPutAccountSignature(
            @retrofit2.http.Path("accountId") String accountId,
            @Body DeclineReasonDialog digitalSignature);

    /**
     * Unlike the collection-level PUT, this targets one signature id and takes an
     * AccountSignatureDefinition body. The result is untyped. close_existing_signature is omitted
     * when null.
     */
    @PUT("v2.1/accounts/{accountId}/signatures/{signatureId}")
    Call<Object> accountSignaturesPutAccountSignatureById(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("signatureId") String signatureId,
            @Query("close_existing_signature") Boolean closeExistingSignature,
            @Body AccountSignatureDefinition digitalSignature);

    /**
     * The Content-Type header is fixed to image/gif for every call, whatever imageType is passed.
     * imageType again comes before signatureId in the signature. A null transparent_png is
     * omitted. The image's bytes are the body.
     */
    @Headers({
            "Content-Type:image/gif"
    }) @PUT("v2.1/accounts/{accountId}/signatures/{signatureId}/{imageType}")
    Call<Object> accountSignaturesPutAccountSignatureImage(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("imageType") String imageType,
            @retrofit2.http.Path("signatureId") String signatureId,
            @Query("transparent_png") Boolean transparentPng, @Body okhttp3.RequestBody image);

    /**
     * The Account sent as the body is serialized whole by the converter, and the response is
     * parsed back into a new Account instance.
     */
    @PUT("v2.1/accounts/{accountId}") Call<Account> accountsPutAccount(
            @retrofit2.http.Path("accountId") String accountId, @Body Account accountInformation);

    /**
     * Posts the archive request to a fixed envelopearchive segment under envelopes. The result is
     * untyped.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/envelopearchive")
    Call<Object> agreementArchivePostEnvelopeArchive(
            @retrofit2.http.Path("accountId") String accountId,
            @Body Documents envelopeArchiveRequest);

    /**
     * Any document content the server returns is closed unread because the result is Void, so the
     * caller can only observe the status code.
     */
    @POST("v2.1/accounts/{accountId}/generateTemplateDocument")
    Call<Void> archiveAdminPostGenerateTemplateDocument(
            @retrofit2.http.Path("accountId") String accountId,
            @Body TemplateDocumentRequest templateDocumentRequest);

    /**
     * Deletes one BCC email archive entry. The bccEmailArchiveId path value is percent-encoded
     * like every other path argument.
     */
    @DELETE("v2.1/accounts/{accountId}/settings/bcc_email_archives/{bccEmailArchiveId}")
    Call<Void> bCCEmailArchiveDeleteBCCEmailArchive(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bccEmailArchiveId") String bccEmailArchiveId);

    /**
     * Pages the history of one archive id with the nullable Integer pair count and start_position.
     * For example, (acct, id, 25, 50) appends ?count=25&start_position=50 and (acct, id, null,
     * null) appends nothing.
     */
    @GET("v2.1/accounts/{accountId}/settings/bcc_email_archives/{bccEmailArchiveId}")
    Call<Object> bCCEmailArchiveGetBCCEmailArchiveHistoryList(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bccEmailArchiveId") String bccEmailArchiveId,
            @Query("count") Integer count,
            @Query("start_position") Integer startPosition);

    /**
     * Uses the same paging pair as the history call but at the collection level, without an
     * archive id.
     */
    @GET("v2.1/accounts/{accountId}/settings/bcc_email_archives")
    Call<Object> bCCEmailArchiveGetBCCEmailArchiveList(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("count") Integer count,
            @Query("start_position") Integer startPosition);

    /**
     * The same PlanFeaturesView type serves as both request body and parsed response.
     */
    @POST("v2.1/accounts/{accountId}/settings/bcc_email_archives")
    Call<PlanFeaturesView> bCCEmailArchivePostBCCEmailArchive(
            @retrofit2.http.Path("accountId") String accountId,
            @Body PlanFeaturesView bccEmailArchiveLogFields);

    /**
     * Reads downgrade billing information from the same path that the PUT below writes to. The
     * result is untyped.
     */
    @GET("v2.1/accounts/{accountId}/billing_plan/downgrade")
    Call<Object> billingPlanGetDowngradeRequestBillingInfo(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends a BillingPlanDowngrade body to the downgrade path and returns an untyped result.
     */
    @PUT("v2.1/accounts/{accountId}/billing_plan/downgrade")
    Call<Object> billingPlanPutDowngradeAccountBillingPlan(
            @retrofit2.http.Path("accountId") String accountId, @Body BillingPlanDowngrade plan);

    /**
     * Reads the status of one bulk send batch. The result is an untyped Object, not the
     * BulkSendBatchStatus type used as the PUT body below.
     */
    @GET("v2.1/accounts/{accountId}/bulk_send_batch/{bulkSendBatchId}")
    Call<Object> bulkSendV2BatchGetBulkSendBatchStatus(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendBatchId") String bulkSendBatchId);

    /**
     * batch_ids, search_text and status are single strings sent as given, and count and
     * start_position page the result. Any of the five left null is omitted from the query.
     */
    @GET("v2.1/accounts/{accountId}/bulk_send_batch")
    Call<Object> bulkSendV2BatchGetBulkSendBatches(
            @retrofit2.http.Path("accountId") String accountId, @Query("batch_ids") String batchIds,
            @Query("count") Integer count, @Query("search_text") String searchText,
            @Query("start_position") Integer startPosition, @Query("status") String status);

    /**
     * Writes a BulkSendBatchStatus body to the same batch path that the GET above reads.
     */
    @PUT("v2.1/accounts/{accountId}/bulk_send_batch/{bulkSendBatchId}")
    Call<Object> bulkSendV2BatchPutBulkSendBatchStatus(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendBatchId") String bulkSendBatchId,
            @Body BulkSendBatchStatus bulkBatchPayload);

    /**
     * Deletes one bulk send list. Unlike the other list operations, the result is untyped rather
     * than BulkSendList.
     */
    @DELETE("v2.1/accounts/{accountId}/bulk_send_lists/{bulkSendListId}")
    Call<Object> bulkSendV2CRUDDeleteBulkSendList(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendListId") String bulkSendListId);

    /**
     * Fetches one list parsed into BulkSendList, the same type that the POST and PUT below send
     * and receive.
     */
    @GET("v2.1/accounts/{accountId}/bulk_send_lists/{bulkSendListId}")
    Call<BulkSendList> bulkSendV2CRUDGetBulkSendList(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendListId") String bulkSendListId);

    /**
     * Returns all lists for the account as an untyped Object, with no paging parameters.
     */
    @GET("v2.1/accounts/{accountId}/bulk_send_lists")
    Call<Object> bulkSendV2CRUDGetBulkSendLists(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Creates a list from the body and returns the server's copy parsed back into BulkSendList.
     */
    @POST("v2.1/accounts/{accountId}/bulk_send_lists")
    Call<BulkSendList> bulkSendV2CRUDPostBulkSendList(
            @retrofit2.http.Path("accountId") String accountId,
            @Body BulkSendList recipientList);

    /**
     * Replaces the list named by bulkSendListId. The id in the path, not any id inside the body
     * object, selects the resource in the URL.
     */
    @PUT("v2.1/accounts/{accountId}/bulk_send_lists/{bulkSendListId}")
    Call<BulkSendList> bulkSendV2CRUDPutBulkSendList(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendListId") String bulkSendListId,
            @Body BulkSendList recipientList);

    /**
     * After the two path ids come eight optional filters in alphabetical order: count, include,
     * order, order_by, search_text, start_position, status and user_id. Because several are
     * Strings next to each other, a positional mix-up between, for example, order and order_by
     * still compiles. user_id is a UUID rendered by toString.
     */
    @GET("v2.1/accounts/{accountId}/bulk_send_batch/{bulkSendBatchId}/envelopes")
    Call<Object> bulkSendV2EnvelopesGetBulkSendBatchEnvelopes(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendBatchId") String bulkSendBatchId,
            @Query("count") Integer count, @Query("include") String include,
            @Query("order") String order, @Query("order_by") String orderBy,
            @Query("search_text") String searchText,
            @Query("start_position") Integer startPosition, @Query("status") String status,
            @Query("user_id") UUID userId);

    /**
     * Sends to the list named in the path, using the same body type as the test call below. The
     * two calls differ only in the final "send" or "test" segment.
     */
    @POST("v2.1/accounts/{accountId}/bulk_send_lists/{bulkSendListId}/send")
    Call<Object> bulkSendV2SendPostBulkSendRequest(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendListId") String bulkSendListId,
            @Body LoginFragmentState bulkSendingCopy);

    /**
     * Same body and path ids as the send call above, posted to the "test" segment.
     */
    @POST("v2.1/accounts/{accountId}/bulk_send_lists/{bulkSendListId}/test")
    Call<Object> bulkSendV2TestPostBulkSendTestRequest(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("bulkSendListId") String bulkSendListId,
            @Body LoginFragmentState bulkSendingCopy);

    /**
     * The CSV named in the path is closed unread because the result is Void, so this call only
     * reports whether the file was available.
     */
    @GET("v2.1/accounts/{accountId}/bulk_users/{transactionId}/results_csv")
    Call<Void> bulkUsersCSVRequestGetBulkUsersCSVResultsFile(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("transactionId") String transactionId);

    /**
     * Same Void handling as the results file above: the sample CSV body is not returned to the
     * caller.
     */
    @GET("v2.1/accounts/{accountId}/bulk_users/sample_csv")
    Call<Void> bulkUsersCSVRequestGetBulkUsersCSVSampleFile(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Reads one bulk users transaction by id. The result is untyped.
     */
    @GET("v2.1/accounts/{accountId}/bulk_users/{transactionId}")
    Call<Object> bulkUsersGetBulkUsersTransaction(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("transactionId") String transactionId);

    /**
     * Lists the account's bulk users transactions with no query parameters.
     */
    @GET("v2.1/accounts/{accountId}/bulk_users")
    Call<Object> bulkUsersGetBulkUsersTransactionList(
            @retrofit2.http.Path("accountId") String accountId);

    @POST("v2.1/accounts/{accountId}/bulk_users")
    Call<Object> bulkUsersPostBulkUsersTransaction(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("action") String action);

    /**
     * The part sequence is a String path value, so a number must be formatted by the caller, for
     * example "0". The part content is closed unread because of Void.
     */
    @GET("v2.1/accounts/{accountId}/chunked_uploads/{chunkedUploadId}/{chunkedUploadPartSeq}")
    Call<Void> chunkedUploadsGetChunkedUploadPartContent(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("chunkedUploadId") String chunkedUploadId,
            @retrofit2.http.Path("chunkedUploadPartSeq") String chunkedUploadPartSeq);

    /**
     * The five path arguments come in alphabetical order, while the URL nests
     * users/{userId}/cloud_storage/{serviceId}/folders/{folderId}/composite_templates/{dtrTemplateId}.
     * A caller therefore passes (account, template, folder, service, user), nearly the reverse of
     * the URL order.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/cloud_storage/{serviceId}/folders/{folderId}/composite_templates/{dtrTemplateId}")
    Call<Object> cloudStorageCompositeTemplateGetCloudStorageCompositeTemplate(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("dtrTemplateId") String dtrTemplateId,
            @retrofit2.http.Path("folderId") String folderId,
            @retrofit2.http.Path("serviceId") String serviceId,
            @retrofit2.http.Path("userId") String userId);

    /**
     * Differs from the call below only by the absence of the "extensions" segment. Both take the
     * same two ids and return untyped results.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/commenting/auth")
    Call<Object> commentsGetCommentsAuth(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("userId") String userId);

    /**
     * Same as the call above with "extensions/" inserted before commenting.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/extensions/commenting/auth")
    Call<Object> commentsGetCommentsAuthExtensions(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("userId") String userId);

    /**
     * Reads the user's commenting history with no extra key.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/commenting/history")
    Call<Object> commentsGetCommentsHistory(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("userId") String userId);

    /**
     * Adds authKey as a path segment. Its value is percent-encoded, so characters such as "/" or
     * "+" in the key do not split or alter the path. Arguments are in alphabetical order
     * (accountId, authKey, userId), unlike the URL.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/commenting/history/{authKey}")
    Call<Object> commentsGetCommentsHistoryWithAuthKey(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("authKey") String authKey,
            @retrofit2.http.Path("userId") String userId);

    /**
     * Returns the transcript as raw bytes. This needs a byte[]-capable converter, as with the
     * signature image above. encoding is an optional query string.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/comments/transcript")
    Call<byte[]> commentsGetCommentsTranscript(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Query("encoding") String encoding);

    /**
     * Reads all comments on one envelope as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/comments")
    Call<Object> commentsGetEnvelopeComments(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Reads the account-level comments collection with no filters.
     */
    @GET("v2.1/accounts/{accountId}/comments")
    Call<Object> commentsGetUserComments(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends the agreement body. The response body is discarded because of Void.
     */
    @POST("v2.1/accounts/{accountId}/users/{userId}/comments_agree")
    Call<Void> commentsPostAgreeToCommenting(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("userId") String userId,
            @Body CommentingAgreement commentingAgreement);

    /**
     * Posts an EnvelopeComments body to the envelope's comments path. The result is untyped.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/comments")
    Call<Object> commentsPostEnvelopeComments(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body EnvelopeComments addV3Comment);

    /**
     * Uses the same decrypt request type as the extensions variant below. The two differ only by
     * the "extensions" path segment.
     */
    @PUT("v2.1/accounts/{accountId}/users/{userId}/commenting/decrypt")
    Call<Object> commentsPutDecryptComments(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("userId") String userId,
            @Body DecryptCommentsRequest addV3Comment);

    /**
     * Same as the decrypt call above with "extensions/" in the path.
     */
    @PUT("v2.1/accounts/{accountId}/users/{userId}/extensions/commenting/decrypt")
    Call<Object> commentsPutDecryptCommentsExtensions(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("userId") String userId,
            @Body DecryptCommentsRequest decryptComments);

    /**
     * Updates comments with PUT on the path that the POST above adds to, but with a different body
     * type.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/comments")
    Call<Object> commentsPutEnvelopeComments(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body WebViewBaseFragment updateV3Comments);

    /**
     * change_routing_order is an optional Boolean query. The composite templates body is
     * serialized by the converter, and a null body fails the call before sending.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/composite_templates")
    Call<Object> compositeTemplatesPostEnvelopeCompositeTemplates(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Query("change_routing_order") Boolean changeRoutingOrder,
            @Body CompositeTemplates compositeTemplates);

    /**
     * Has no account segment, so the request goes straight under v2.1 with only the query object
     * as body.
     */
    @POST("v2.1/concierge/query") Call<Object> conciergeServicePostConciergeQuery(
            @Body ConciergeQuery conciergeQuery);

    /**
     * A POST with no body, so Retrofit sends an empty request body. Because the result is Void, no
     * response content reaches the caller, only the status.
     */
    @POST("v2.1/accounts/{accountId}/connect/secret")
    Call<Void> connectHMACCreateConnectSecret(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * This and the next call both delete by keyId. They differ only by a trailing "delete"
     * segment.
     */
    @DELETE("v2.1/accounts/{accountId}/connect/secret/{keyId}")
    Call<Void> connectHMACDeleteConnectSecret(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("keyId") String keyId);

    /**
     * Same ids as the delete above, sent with an extra "/delete" segment.
     */
    @DELETE("v2.1/accounts/{accountId}/connect/secret/{keyId}/delete")
    Call<Void> connectHMACDeleteConnectSecretDelete(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("keyId") String keyId);

    /**
     * Uses the same path as the POST above but with GET. Its body is likewise closed unread
     * because of Void.
     */
    @GET("v2.1/accounts/{accountId}/connect/secret")
    Call<Void> connectHMACGenerateConnectSecret(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Uses the plural "secrets" path. Like the other connect secret calls it returns Void, so
     * listed content is not parsed.
     */
    @GET("v2.1/accounts/{accountId}/connect/secrets")
    Call<Void> connectHMACGetConnectSecrets(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Posts a DigitalSignatureFragment body to signature_order. The result is untyped.
     */
    @POST("v2.1/accounts/{accountId}/signature_order")
    Call<Object> customSignaturesPostCustomSignatureOrder(
            @retrofit2.http.Path("accountId") String accountId,
            @Body DigitalSignatureFragment signatureOrder);

    /**
     * tableName is a free string path value, percent-encoded by Retrofit. The Void result closes
     * the data unread.
     */
    @GET("v2.1/accounts/{accountId}/data_feeds/currentdata/{tableName}")
    Call<Void> dataFeedsRestGetDataFeedCurrentlyProcessingBlobForTable(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("tableName") String tableName);

    /**
     * Fetches one data feed element by id and, like the call above, returns no body.
     */
    @GET("v2.1/accounts/{accountId}/data_feeds/data/{dataFeedElementId}")
    Call<Void> dataFeedsRestGetDataFeedElement(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("dataFeedElementId") String dataFeedElementId);

    /**
     * Carries no account id; the email id alone selects the resource.
     */
    @GET("v2.1/emails/{emailId}")
    Call<Object> deepLinkGetRecipientEmailInfo(
            @retrofit2.http.Path("emailId") String emailId);

    /**
     * Arguments are accountId, documentId, envelopeId, while the URL nests
     * envelopes/{envelopeId}/documents/{documentId}. For example, ("a", "2", "env7", terms) posts
     * to envelopes/env7/documents/2/document_highlight/search.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/document_highlight/search")
    Call<Object> documentHighlightDocumentSearch(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body DocumentHighlightSearch documentSearchTerms);

    /**
     * Same search body as the document-level call, scoped to the whole envelope.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/document_highlight/search")
    Call<Object> documentHighlightEnvelopeDocumentSearch(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body DocumentHighlightSearch documentSearchTerms);

    /**
     * A GET on a "test" segment under document_highlight. The result is untyped.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/document_highlight/test")
    Call<Object> documentHighlightGetEnvelopeDocumentTest(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Posts the settings body while also paging with count and start_position in the query string.
     * It has no account segment.
     */
    @POST("v2.1/dynamic_system_settings")
    Call<Object> dynamicSystemSettingsPostDynamicSystemSettings(
            @Query("count") Integer count,
            @Query("start_position") Integer startPosition,
            @Body DynamicSystemSettings dynamicSystemSettings);

    /**
     * Removes custom fields with a POST to a ".../custom_fields/delete" path and no body,
     * returning Void. The V2 call below targets the same fields with DELETE and returns an untyped
     * result.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/custom_fields/delete")
    Call<Void> envelopeApplianceInfoDeleteCustomFields(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * DELETE form of the custom fields removal above, without the trailing "delete" segment.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/custom_fields")
    Call<Object> envelopeApplianceInfoDeleteCustomFieldsV2(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * documentId comes before envelopeId in the arguments but after it in the URL, the same
     * pairing hazard as document_highlight search.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/document/{documentId}")
    Call<Void> envelopeApplianceInfoDeleteDocument(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * POST-with-"delete"-segment form of the page info removal. Its counterpart below uses DELETE.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/page_info/delete")
    Call<Void> envelopeApplianceInfoDeletePageInfo(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * DELETE counterpart of the POST-based page info removal above. Both return Void.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/page_info")
    Call<Void> envelopeApplianceInfoDeletePageInfoV2(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Deletes the recipient denied copy. The PUT further down writes to the same path.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/recipient_denied_copy")
    Call<Void> envelopeApplianceInfoDeleteRecipientDeniedDocumentCopy(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Deletes the signer attachment info that the GET further down reads.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/signer_attachment_info")
    Call<Void> envelopeApplianceInfoDeleteSignerAttachment(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Reads account info in the context of one envelope. The result is untyped.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/account_info")
    Call<Object> envelopeApplianceInfoGetAccount(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Query names are sent exactly as written, so camelCase names such as beforeSign, inPerson,
     * tabLocalePolicy, tabType and useDateSignedTabValExclusively sit beside snake_case ones.
     * document_id and recipient_id are Integer queries, while ids elsewhere in this interface are
     * String paths. Each of the eight filters is omitted when null.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info_v2")
    Call<Object> envelopeApplianceInfoGetApplianceEnvelopeInfo(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Query("beforeSign") Boolean beforeSign,
            @Query("document_id") Integer documentId,
            @Query("entity_type") String entityType,
            @Query("inPerson") Boolean inPerson,
            @Query("recipient_id") Integer recipientId,
            @Query("tabLocalePolicy") String tabLocalePolicy, @Query("tabType") String tabType,
            @Query("useDateSignedTabValExclusively") Boolean useDateSignedTabValExclusively);

    /**
     * Same envelope as the v2 call above, on the path without the "_v2" suffix and without its
     * query options.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info")
    Call<Object> envelopeApplianceInfoGetApplianceInfo(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Reads the custom fields that the two deletion calls above remove.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/custom_fields")
    Call<Object> envelopeApplianceInfoGetCustomFields(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Reads the date_signed info for the envelope. The result is untyped.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/date_signed")
    Call<Object> envelopeApplianceInfoGetDateSigned(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Reads the document page list for the envelope. The result is untyped.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/document_page_list")
    Call<Object> envelopeApplianceInfoGetDocumentPages(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Account-scoped, with no envelope id, unlike most display_appliance_info calls.
     */
    @GET("v2.1/accounts/{accountId}/display_appliance_info/dynamicsystemsettings")
    Call<Object> envelopeApplianceInfoGetDynamicSystemSettings(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Despite "Get" in its name, this is a POST with no body, so Retrofit sends an empty request
     * body.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/image")
    Call<Object> envelopeApplianceInfoGetImage(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * A POST with no body, despite the "Get" in its name. userId is the last path segment after
     * localepolicy.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/localepolicy/{userId}")
    Call<Object> envelopeApplianceInfoGetLocalePolicy(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @retrofit2.http.Path("userId") String userId);

    /**
     * pdfId selects one PDF under the envelope. The result is untyped.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/pdf/{pdfId}")
    Call<Object> envelopeApplianceInfoGetPdf(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @retrofit2.http.Path("pdfId") String pdfId);

    /**
     * The GET form of pdf_blobs. The POST and PUT below address the same path.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/pdf_blobs")
    Call<Object> envelopeApplianceInfoGetPdfBlob(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Reads the signer attachment info that the DELETE above removes.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/signer_attachment_info")
    Call<Object> envelopeApplianceInfoGetSignerAttachment(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * An account-level POST with no body and no envelope id.
     */
    @POST("v2.1/accounts/{accountId}/display_appliance_info/templateInfo")
    Call<Object> envelopeApplianceInfoGetTemplateInfo(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Takes no arguments at all. The request is a bodyless POST to a fixed path and the response
     * is discarded.
     */
    @POST("v2.1/display_appliance_info/error")
    Call<Void> envelopeApplianceInfoPostError();

    /**
     * POST to page_info with no body. The PUT below uses the same path.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/page_info")
    Call<Void> envelopeApplianceInfoPostPageInfo(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * POST to pdf_blobs with no body. Unlike the PUT below, it returns an untyped result.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/pdf_blobs")
    Call<Object> envelopeApplianceInfoPostPdfBlob(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * A parameterless POST like the error call above, but its response is parsed into an untyped
     * Object.
     */
    @POST("v2.1/display_appliance_info/redeem")
    Call<Object> envelopeApplianceInfoPostRedeem();

    /**
     * A PUT with no body. documentId precedes envelopeId in the arguments, unlike the URL.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/document/{documentId}")
    Call<Void> envelopeApplianceInfoPutDocument(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * A PUT with no body to the page_info path, returning Void.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/page_info")
    Call<Void> envelopeApplianceInfoPutPageInfo(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * A PUT with no body to the pdf path, returning an untyped result.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/pdf")
    Call<Object> envelopeApplianceInfoPutPdf(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * A PUT with no body to pdf_blobs. Unlike the GET and POST above, it returns Void.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/pdf_blobs")
    Call<Void> envelopeApplianceInfoPutPdfBlob(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * A PUT with no body that writes the denied copy the DELETE above removes.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/display_appliance_info/recipient_denied_copy")
    Call<Void> envelopeApplianceInfoPutRecipientDeniedDocumentCopy(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Lists the account's publish transactions with no paging parameters.
     */
    @GET("v2.1/accounts/{accountId}/connect/envelopes/publish")
    Call<Object> envelopePublishGetEnvelopePublishTransactionList(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Reads one publish transaction's metadata by transactionId.
     */
    @GET("v2.1/accounts/{accountId}/connect/envelopes/publish/{transactionId}")
    Call<Object> envelopePublishGetEnvelopePublishTransactionMetaData(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("transactionId") String transactionId);

    /**
     * The results_csv content is closed unread because of Void, matching the other results_csv
     * calls in this interface.
     */
    @GET("v2.1/accounts/{accountId}/connect/envelopes/publish/{transactionId}/results_csv")
    Call<Void> envelopePublishGetEnvelopePublishTransactionResults(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("transactionId") String transactionId);

    /**
     * Starts a publish transaction from the EnvelopePublishRequest body.
     */
    @POST("v2.1/accounts/{accountId}/connect/envelopes/publish")
    Call<Object> envelopePublishPostEnvelopePublishTransaction(
            @retrofit2.http.Path("accountId") String accountId,
            @Body EnvelopePublishRequest envelopePublish);

    /**
     * Returns a typed EnvelopePurgeConfiguration, the same type the PUT below sends.
     */
    @GET("v2.1/accounts/{accountId}/settings/envelope_purge_configuration")
    Call<EnvelopePurgeConfiguration> envelopePurgeConfigurationGetEnvelopePurgeConfiguration(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends the configuration and parses the server's response back into the same type.
     */
    @PUT("v2.1/accounts/{accountId}/settings/envelope_purge_configuration")
    Call<EnvelopePurgeConfiguration> envelopePurgeConfigurationPutEnvelopePurgeConfiguration(
            @retrofit2.http.Path("accountId") String accountId,
            @Body EnvelopePurgeConfiguration purgeConfig);

    /**
     * template_transfer is an optional Boolean. When null, the URL carries no query at all.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/transfer")
    Call<Object> envelopeTransferGetEnvelopeTransferTransactionList(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("template_transfer") Boolean templateTransfer);

    /**
     * Reads one transfer transaction's metadata by transactionId.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/transfer/{transactionId}")
    Call<Object> envelopeTransferGetEnvelopeTransferTransactionMetaData(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("transactionId") String transactionId);

    /**
     * Like the publish results call, the CSV is discarded because of Void.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/transfer/{transactionId}/results_csv")
    Call<Void> envelopeTransferGetEnvelopeTransferTransactionResults(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("transactionId") String transactionId);

    /**
     * Starts a transfer transaction from the EnvelopeTransferRequest body.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/transfer")
    Call<Object> envelopeTransferPostEnvelopeTransferTransaction(
            @retrofit2.http.Path("accountId") String accountId,
            @Body EnvelopeTransferRequest envelopeTransfer);

    /**
     * Deletes one transfer rule by id and returns Void.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/transfer_rules/{envelopeTransferRuleId}")
    Call<Void> envelopeTransferRulesDeleteEnvelopeTransferRules(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeTransferRuleId") String envelopeTransferRuleId);

    /**
     * Pages the rules with count and start_position and parses them into EnvelopeTransferRules.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/transfer_rules")
    Call<EnvelopeTransferRules> envelopeTransferRulesGetEnvelopeTransferRules(
            @retrofit2.http.Path("accountId") String accountId, @Query("count") Integer count,
            @Query("start_position") Integer startPosition);

    /**
     * Takes a request type as body but parses the response into the collection type
     * EnvelopeTransferRules.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/transfer_rules")
    Call<EnvelopeTransferRules> envelopeTransferRulesPostEnvelopeTransferRules(
            @retrofit2.http.Path("accountId") String accountId,
            @Body EnvelopeTransferRulesRequest envelopeTransferRules);

    /**
     * Updates one rule by id and returns that single rule, whereas the PUT below updates the whole
     * collection.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/transfer_rules/{envelopeTransferRuleId}")
    Call<EnvelopeTransferRule> envelopeTransferRulesPutEnvelopeTransferRule(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeTransferRuleId") String envelopeTransferRuleId,
            @Body EnvelopeTransferRule envelopeTransferRule);

    /**
     * Collection-level PUT: the body and the response are both EnvelopeTransferRules.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/transfer_rules")
    Call<EnvelopeTransferRules> envelopeTransferRulesPutEnvelopeTransferRules(
            @retrofit2.http.Path("accountId") String accountId,
            @Body EnvelopeTransferRules envelopeTransferRules);

    /**
     * Envelope and template workflow calls share the same shape and differ only in the
     * envelopes/templates segment and the id they take.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/{envelopeId}/workflow")
    Call<Void> envelopeWorkflowDefinitionDeleteEnvelopeWorkflowDefinition(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Template counterpart of the envelope workflow delete above.
     */
    @DELETE("v2.1/accounts/{accountId}/templates/{templateId}/workflow")
    Call<Void> envelopeWorkflowDefinitionDeleteTemplateWorkflowDefinition(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * Returns a typed WorkflowDefinition, the same type the PUTs below send.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/workflow")
    Call<WorkflowDefinition> envelopeWorkflowDefinitionGetEnvelopeWorkflowDefinition(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Template counterpart of the envelope workflow GET above.
     */
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/workflow")
    Call<WorkflowDefinition> envelopeWorkflowDefinitionGetTemplateWorkflowDefinition(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * Replaces the envelope's workflow with the body and returns the server's version.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/workflow")
    Call<WorkflowDefinition> envelopeWorkflowDefinitionPutEnvelopeWorkflowDefinition(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body WorkflowDefinition workflowDefinition);

    /**
     * Template counterpart of the envelope workflow PUT above.
     */
    @PUT("v2.1/accounts/{accountId}/templates/{templateId}/workflow")
    Call<WorkflowDefinition> envelopeWorkflowDefinitionPutTemplateWorkflowDefinition(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId,
            @Body WorkflowDefinition workflowDefinition);

    /**
     * Lists the account's externally encrypted templates as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/external_encryption/templates")
    Call<Object> externalEncryptionGetExternalEncryptedTemplates(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Returns the account's favorites parsed into FavoriteTemplates.
     */
    @GET("v2.1/accounts/{accountId}/favorite_templates")
    Call<FavoriteTemplates> favoriteTemplatesGetFavoriteTemplates(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends FavoriteTemplates with PUT and receives the same type back.
     */
    @PUT("v2.1/accounts/{accountId}/favorite_templates")
    Call<FavoriteTemplates> favoriteTemplatesPutFavoriteTemplate(
            @retrofit2.http.Path("accountId") String accountId,
            @Body FavoriteTemplates templates);

    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/favorite_templates", hasBody = true)
    Call<FavoriteTemplates> favoriteTemplatesUnFavoriteTemplate(
            @retrofit2.http.Path("accountId") String accountId,
            @Body FavoriteTemplates templates);

    /**
     * This path sits under envelopes/folders, while the call below uses folders directly. Both
     * take the same two ids.
     */
    @DELETE("v2.1/accounts/{accountId}/envelopes/folders/{folderId}")
    Call<Object> foldersDeleteFolderById(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("folderId") String folderId);

    /**
     * Same two ids as the call above, on the account-level folders path.
     */
    @DELETE("v2.1/accounts/{accountId}/folders/{folderId}")
    Call<Object> foldersDeleteFolderByIdFolders(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("folderId") String folderId);

    /**
     * A DELETE with a Folders body, made possible by hasBody = true.
     */
    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/folders", hasBody = true)
    Call<Object> foldersDeleteFolders(
            @retrofit2.http.Path("accountId") String accountId, @Body Folders folders);

    /**
     * DELETE with a FolderEnvelopes body on folders/envelopes.
     */
    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/folders/envelopes", hasBody = true)
    Call<Object> foldersDeleteFoldersEnvelopes(
            @retrofit2.http.Path("accountId") String accountId, @Body FolderEnvelopes envelopeEntries);

    /**
     * DELETE with a body on folders/templates. The body type is FeatureFlag, the same type the
     * POST and PUT for folders/templates use.
     */
    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/folders/templates", hasBody = true)
    Call<Object> foldersDeleteFoldersTemplates(
            @retrofit2.http.Path("accountId") String accountId, @Body FeatureFlag templateEntries);

    /**
     * POST under envelopes/folders/{folderId}. The call below is its counterpart without the
     * "envelopes" segment.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/folders/{folderId}")
    Call<Object> foldersPostFolderById(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("folderId") String folderId,
            @Body Folders folder);

    /**
     * Same ids and body as the call above, without the "envelopes" segment.
     */
    @POST("v2.1/accounts/{accountId}/folders/{folderId}")
    Call<Object> foldersPostFolderByIdFolders(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("folderId") String folderId,
            @Body Folders folder);

    /**
     * Collection-level POST to folders with a Folders body.
     */
    @POST("v2.1/accounts/{accountId}/folders")
    Call<Object> foldersPostFolders(
            @retrofit2.http.Path("accountId") String accountId, @Body Folders folder);

    /**
     * POST to folders/envelopes. The DELETE and PUT on this path use the same FolderEnvelopes body
     * type.
     */
    @POST("v2.1/accounts/{accountId}/folders/envelopes")
    Call<Object> foldersPostFoldersEnvelopes(
            @retrofit2.http.Path("accountId") String accountId, @Body FolderEnvelopes envelopeEntries);

    /**
     * POST to folders/templates with a FeatureFlag body.
     */
    @POST("v2.1/accounts/{accountId}/folders/templates")
    Call<Object> foldersPostFoldersTemplates(
            @retrofit2.http.Path("accountId") String accountId, @Body FeatureFlag templateEntries);

    /**
     * PUT to the collection folders path with a Folders body.
     */
    @PUT("v2.1/accounts/{accountId}/folders")
    Call<Object> foldersPutFolders(
            @retrofit2.http.Path("accountId") String accountId, @Body Folders folders);

    /**
     * PUT to folders/envelopes with a FolderEnvelopes body.
     */
    @PUT("v2.1/accounts/{accountId}/folders/envelopes")
    Call<Object> foldersPutFoldersEnvelopes(
            @retrofit2.http.Path("accountId") String accountId, @Body FolderEnvelopes transferRequest);

    /**
     * PUT to folders/templates with a FeatureFlag body.
     */
    @PUT("v2.1/accounts/{accountId}/folders/templates")
    Call<Object> foldersPutFoldersTemplates(
            @retrofit2.http.Path("accountId") String accountId, @Body FeatureFlag transferRequest);

    /**
     * Returns the archived document as bytes, which needs a byte[]-capable converter.
     */
    @GET("v2.1/accounts/{accountId}/archivedocuments/{documentId}")
    Call<byte[]> genAndSendGetArchiveDocument(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId);

    /**
     * The four account-level genAndSend calls share the GenerateEnvelopeRequest body and differ in
     * path and result. The archive and convert calls return bytes, while this one and the send
     * call return untyped objects.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/archive_metadata")
    Call<Object> genAndSendPostArchiveMetadataEnvelopes(
            @retrofit2.http.Path("accountId") String accountId,
            @Body GenerateEnvelopeRequest genAndSendEnvelopeRequest);

    /**
     * Returns byte[] from the generate_and_archive path.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/generate_and_archive")
    Call<byte[]> genAndSendPostGenAndArchiveEnvelopes(
            @retrofit2.http.Path("accountId") String accountId,
            @Body GenerateEnvelopeRequest genAndSendEnvelopeRequest);

    /**
     * Returns byte[] from the generate_and_convert path.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/generate_and_convert")
    Call<byte[]> genAndSendPostGenAndConvertEnvelopes(
            @retrofit2.http.Path("accountId") String accountId,
            @Body GenerateEnvelopeRequest genAndSendEnvelopeRequest);

    /**
     * Returns an untyped result from the generate_and_send path.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/generate_and_send")
    Call<Object> genAndSendPostGenAndSendEnvelopes(
            @retrofit2.http.Path("accountId") String accountId,
            @Body GenerateEnvelopeRequest genAndSendEnvelopeRequest);

    /**
     * Same body type as the other genAndSend calls, but scoped to an existing envelope id instead
     * of the envelopes collection.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/archive_metadata")
    Call<Object> genAndSendPostLinkMetadataEnvelopes(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body GenerateEnvelopeRequest genAndSendEnvelopeRequest);

    /**
     * Addressed by envelope and recipient alone, with no account segment.
     */
    @GET("v2.1/envelopes/{envelopeId}/recipients/{recipientId}/identify_resources")
    Call<Object> identifyResourceGetSigningResourcesForIdentify(
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @retrofit2.http.Path("recipientId") String recipientId);

    /**
     * Returns AuthDialogHost, the type the PUT below sends.
     */
    @GET("v2.1/accounts/{accountId}/settings/landing_pages")
    Call<AuthDialogHost> landingPagesGetLandingPage(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends AuthDialogHost with PUT and receives the same type back.
     */
    @PUT("v2.1/accounts/{accountId}/settings/landing_pages")
    Call<AuthDialogHost> landingPagesPutLandingPage(
            @retrofit2.http.Path("accountId") String accountId,
            @Body AuthDialogHost landingPages);

    /**
     * current_user paths carry no account or user id; the server resolves the user from the
     * request itself. include_jurisdictions is a String, not a Boolean.
     */
    @GET("v2.1/current_user/notary") Call<Object> notaryGetNotary(
            @Query("include_jurisdictions") String includeJurisdictions);

    /**
     * The seal is closed unread because of Void.
     */
    @GET("v2.1/current_user/notary/jurisdictions/{jurisdictionId}/seal")
    Call<Void> notaryJurisdictionSealGetNotaryJurisdictionSeal(
            @retrofit2.http.Path("jurisdictionId") String jurisdictionId);

    /**
     * Deletes one jurisdiction by jurisdictionId and returns Void.
     */
    @DELETE("v2.1/current_user/notary/jurisdictions/{jurisdictionId}")
    Call<Void> notaryJurisdictionsDeleteNotaryJurisdiction(
            @retrofit2.http.Path("jurisdictionId") String jurisdictionId);

    /**
     * Returns one jurisdiction parsed into NotaryJurisdiction.
     */
    @GET("v2.1/current_user/notary/jurisdictions/{jurisdictionId}")
    Call<NotaryJurisdiction> notaryJurisdictionsGetNotaryJurisdiction(
            @retrofit2.http.Path("jurisdictionId") String jurisdictionId);

    /**
     * Takes no arguments and returns an untyped list.
     */
    @GET("v2.1/current_user/notary/jurisdictions")
    Call<Object> notaryJurisdictionsGetNotaryJurisdictions();

    /**
     * Creates a jurisdiction from the NotaryJurisdiction body and returns the same type.
     */
    @POST("v2.1/current_user/notary/jurisdictions")
    Call<NotaryJurisdiction> notaryJurisdictionsPostNotaryJurisdictions(
            @Body NotaryJurisdiction notaryJurisdiction);

    /**
     * Updates one jurisdiction by id with a NotaryJurisdiction body.
     */
    @PUT("v2.1/current_user/notary/jurisdictions/{jurisdictionId}")
    Call<NotaryJurisdiction> notaryJurisdictionsPutNotaryJurisdiction(
            @retrofit2.http.Path("jurisdictionId") String jurisdictionId,
            @Body NotaryJurisdiction jurisdiction);

    /**
     * POST and PUT on the same current_user/notary path both send and receive Notary.
     */
    @POST("v2.1/current_user/notary") Call<Notary> notaryPostNotary(
            @Body Notary notary);

    /**
     * PUT counterpart of the notary POST above.
     */
    @PUT("v2.1/current_user/notary") Call<Notary> notaryPutNotary(
            @Body Notary notary);

    /**
     * Returns BaseManagerFragment, the type the PUT below sends.
     */
    @GET("v2.1/accounts/{accountId}/settings/notification_defaults")
    Call<BaseManagerFragment> notificationDefaultsGetNotificationDefaults(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends BaseManagerFragment with PUT and receives the same type back.
     */
    @PUT("v2.1/accounts/{accountId}/settings/notification_defaults")
    Call<BaseManagerFragment> notificationDefaultsPutNotificationDefaults(
            @retrofit2.http.Path("accountId") String accountId,
            @Body BaseManagerFragment notificationDefaults);

    /**
     * Organization-scoped, with no account id, like the exports calls below.
     */
    @DELETE("v2.1/organization_reporting/{organizationId}/reports/{reportCorrelationId}")
    Call<Void> orgReportingSiteDeleteReport(
            @retrofit2.http.Path("organizationId") String organizationId,
            @retrofit2.http.Path("reportCorrelationId") String reportCorrelationId);

    /**
     * The report content is closed unread because of Void.
     */
    @GET("v2.1/organization_reporting/{organizationId}/reports/{reportCorrelationId}")
    Call<Void> orgReportingSiteGetReport(
            @retrofit2.http.Path("organizationId") String organizationId,
            @retrofit2.http.Path("reportCorrelationId") String reportCorrelationId);

    /**
     * The export is closed unread because of Void.
     */
    @GET("v2.1/organization_exports/{organizationId}/account_settings/{resultId}")
    Call<Void> organizationExportsGetAccountSettingsExport(
            @retrofit2.http.Path("organizationId") String organizationId,
            @retrofit2.http.Path("resultId") String resultId);

    /**
     * Same Void handling as the account settings export above, on the user_list path.
     */
    @GET("v2.1/organization_exports/{organizationId}/user_list/{resultId}")
    Call<Void> organizationExportsGetUserListExport(
            @retrofit2.http.Path("organizationId") String organizationId,
            @retrofit2.http.Path("resultId") String resultId);

    /**
     * Takes no arguments; the path has no account segment.
     */
    @GET("v2.1/partner/apps") Call<Object> partnerAppsGetApps();

    /**
     * is_legacy is a String query, not a Boolean, so the caller chooses its exact text.
     */
    @DELETE("v2.1/accounts/{accountId}/payment_gateway_accounts/{paymentGatewayAccountId}")
    Call<Void> paymentGatewayAccountsDeletePaymentGatewayAccount(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("paymentGatewayAccountId") String paymentGatewayAccountId,
            @Query("is_legacy") String isLegacy);

    /**
     * Creates a gateway account and returns DSBaseActivity, the same type as the body.
     */
    @POST("v2.1/accounts/{accountId}/payment_gateway_accounts")
    Call<DSBaseActivity> paymentGatewayAccountsPostPaymentGatewayAccount(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("is_legacy") String isLegacy, @Body DSBaseActivity paymentGatewayDetails);

    /**
     * Same is_legacy String and body type as the POST above, scoped to one gateway account id.
     */
    @PUT("v2.1/accounts/{accountId}/payment_gateway_accounts/{paymentGatewayAccountId}")
    Call<DSBaseActivity> paymentGatewayAccountsPutPaymentGatewayAccount(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("paymentGatewayAccountId") String paymentGatewayAccountId,
            @Query("is_legacy") String isLegacy, @Body DSBaseActivity paymentGatewayDetails);

    /**
     * A POST directly on the gateway account id path. The next call reaches a separate
     * "/reconnect" path with the same arguments.
     */
    @POST("v2.1/accounts/{accountId}/payment_gateway_accounts/{paymentGatewayAccountId}")
    Call<DSBaseActivity> paymentGatewayAccountsReconnectPaymentGatewayAccount(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("paymentGatewayAccountId") String paymentGatewayAccountId,
            @Body DSBaseActivity paymentGatewayDetails);

    /**
     * Same ids and body as the call above, posted to the "/reconnect" path.
     */
    @POST("v2.1/accounts/{accountId}/payment_gateway_accounts/{paymentGatewayAccountId}/reconnect")
    Call<DSBaseActivity> paymentGatewayAccountsReconnectPaymentGatewayAccountViaReconnect(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("paymentGatewayAccountId") String paymentGatewayAccountId,
            @Body DSBaseActivity paymentGatewayDetails);

    /**
     * Uses the same path as the PUT and DELETE above, but with GET. The response body is discarded
     * because of Void.
     */
    @GET("v2.1/accounts/{accountId}/payment_gateway_accounts/{paymentGatewayAccountId}")
    Call<Void> paymentGatewayAccountsValidatePaymentGatewayAccount(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("paymentGatewayAccountId") String paymentGatewayAccountId);

    /**
     * Same Void handling as the call above, on the "/validation" path.
     */
    @GET("v2.1/accounts/{accountId}/payment_gateway_accounts/{paymentGatewayAccountId}/validation")
    Call<Void> paymentGatewayAccountsValidatePaymentGatewayAccountValidation(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("paymentGatewayAccountId") String paymentGatewayAccountId);

    /**
     * Lists the account's payment gateways as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/payment_gateways")
    Call<Object> paymentGatewaysGetAllPaymentGateways(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Query values are percent-encoded by Retrofit, so redirectUrl is passed as a plain URL. A
     * value that is already encoded would be encoded a second time.
     */
    @GET("v2.1/accounts/{accountId}/payment_gateways/{paymentGatewayId}/oauth/start")
    Call<Object> paymentGatewaysStartOauth(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("paymentGatewayId") String paymentGatewayId,
            @Query("redirectUrl") String redirectUrl, @Query("state") String state);

    /**
     * A POST with no body; the three path ids alone identify the recipient.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/identity_proof")
    Call<Object> recipientsPostRecipientProofFileLink(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @retrofit2.http.Path("recipientId") String recipientId);

    /**
     * Same ids as the call above, plus an optional token_scopes string query.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/identity_proof_token")
    Call<Object> recipientsPostRecipientProofFileResourceToken(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @retrofit2.http.Path("recipientId") String recipientId,
            @Query("token_scopes") String tokenScopes);

    /**
     * reportType is a path value. Arguments are ordered accountId, reportType, userId, while the
     * URL has users/{userId}/reports/{reportType}. The two dates go through Retrofit's string
     * conversion, as in the audit log call.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/reports/{reportType}")
    Call<Object> reportsGetUserReport(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("reportType") String reportType,
            @retrofit2.http.Path("userId") String userId, @Query("from_date") DateValue fromDate,
            @Query("override_query_hint") String overrideQueryHint,
            @Query("search_text") String searchText, @Query("to_date") DateValue toDate);

    /**
     * {id} is a report id scoped to the account, unrelated to the other ids in this interface.
     */
    @DELETE("v2.1/accounts/{accountId}/reports/{id}")
    Call<Object> reportsInProductDeleteReportInProduct(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("id") String id);

    /**
     * Reads one report by id as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/reports/{id}")
    Call<Object> reportsInProductGetReportInProduct(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("id") String id);

    /**
     * Lists the account's reports with no query parameters.
     */
    @GET("v2.1/accounts/{accountId}/reports") Call<Object> reportsInProductGetReportInProductList(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * The create, run and save calls all take ReportInProductRunRequest; they differ in method and
     * path.
     */
    @POST("v2.1/accounts/{accountId}/reports")
    Call<Object> reportsInProductPostReportInProductCreate(
            @retrofit2.http.Path("accountId") String accountId,
            @Body ReportInProductRunRequest reportDefinition);

    /**
     * Runs a report with PUT on the report_results path and returns an untyped result.
     */
    @PUT("v2.1/accounts/{accountId}/reports/report_results")
    Call<Object> reportsInProductPutReportInProductRunResults(
            @retrofit2.http.Path("accountId") String accountId,
            @Body ReportInProductRunRequest requestDefinition);

    /**
     * Saves to an existing report id with PUT.
     */
    @PUT("v2.1/accounts/{accountId}/reports/{id}")
    Call<Object> reportsInProductPutReportInProductSave(
            @retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Path("id") String id,
            @Body ReportInProductRunRequest reportDefinition);

    /**
     * Uses a separate ReportResultsCsv body. The CSV response is discarded because of Void.
     */
    @PUT("v2.1/accounts/{accountId}/reports/report_results_csv")
    Call<Void> reportsInProductPutReportResultsCsv(
            @retrofit2.http.Path("accountId") String accountId,
            @Body ReportResultsCsv reportResultsCsv);

    /**
     * The snapshot content is closed unread because of Void.
     */
    @GET("v2.1/accounts/{accountId}/report_schedules/{scheduleId}/snapshots/{snapshotId}")
    Call<Void> reportsInProductScheduleSnapshotsGetReportInProductScheduleSnapshot(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("scheduleId") String scheduleId,
            @retrofit2.http.Path("snapshotId") String snapshotId);

    /**
     * Lists the snapshots of one schedule.
     */
    @GET("v2.1/accounts/{accountId}/report_schedules/{scheduleId}/snapshots")
    Call<Object> reportsInProductScheduleSnapshotsGetReportInProductScheduleSnapshotList(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("scheduleId") String scheduleId);

    /**
     * Lists snapshots at account level, without a schedule id.
     */
    @GET("v2.1/accounts/{accountId}/snapshots")
    Call<Object> reportsInProductScheduleSnapshotsGetReportInProductScheduleSnapshotsForUser(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Arguments are accountId, blobId, snapshotId, while the URL reads
     * snapshots/{snapshotId}/blobId/{blobId}, so the two ids must not be swapped.
     */
    @GET("v2.1/accounts/{accountId}/snapshots/{snapshotId}/blobId/{blobId}")
    Call<Void> reportsInProductScheduleSnapshotsGetReportInProductSnapshot(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("blobId") String blobId,
            @retrofit2.http.Path("snapshotId") String snapshotId);

    /**
     * Deletes one schedule by id; the result is untyped.
     */
    @DELETE("v2.1/accounts/{accountId}/report_schedules/{scheduleId}")
    Call<Object> reportsInProductSchedulesDeleteReportInProductSchedule(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("scheduleId") String scheduleId);

    /**
     * Returns a typed ReportInProductSchedule, the same type the POST and PUT below send.
     */
    @GET("v2.1/accounts/{accountId}/report_schedules/{scheduleId}")
    Call<ReportInProductSchedule> reportsInProductSchedulesGetReportInProductSchedule(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("scheduleId") String scheduleId);

    /**
     * Creates a schedule. The request is typed but the response is an untyped Object.
     */
    @POST("v2.1/accounts/{accountId}/report_schedules")
    Call<Object> reportsInProductSchedulesPostReportInProductSchedule(
            @retrofit2.http.Path("accountId") String accountId,
            @Body ReportInProductSchedule reportSchedule);

    /**
     * Updates one schedule by id; the response is untyped.
     */
    @PUT("v2.1/accounts/{accountId}/report_schedules/{scheduleId}")
    Call<Object> reportsInProductSchedulesPutReportInProductSchedule(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("scheduleId") String scheduleId,
            @Body ReportInProductSchedule requestDefinition);

    /**
     * documentId precedes envelopeId in the arguments but follows it in the URL.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/html_definitions")
    Call<Object> responsiveHtmlGetEnvelopeDocumentHtmlDefinitions(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Envelope-level counterpart of the document html_definitions call above.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/html_definitions")
    Call<Object> responsiveHtmlGetEnvelopeHtmlDefinitions(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * documentId precedes templateId in the arguments but follows it in the URL.
     */
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/documents/{documentId}/html_definitions")
    Call<Object> responsiveHtmlGetTemplateDocumentHtmlDefinitions(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * Template-level counterpart of the document html_definitions call above.
     */
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/html_definitions")
    Call<Object> responsiveHtmlGetTemplateHtmlDefinitions(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * All four preview calls share the ResponsiveHtmlPreview body. They differ in whether an
     * envelope or a template is targeted, and whether a single document is.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/responsive_html_preview")
    Call<Object> responsiveHtmlPostDocumentResponsiveHtmlPreview(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body ResponsiveHtmlPreview envelopeDefinition);

    /**
     * Previews the whole envelope, without a documentId.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/responsive_html_preview")
    Call<Object> responsiveHtmlPostResponsiveHtmlPreview(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body ResponsiveHtmlPreview envelopeDefinition);

    /**
     * documentId precedes templateId in the arguments, unlike the URL.
     */
    @POST("v2.1/accounts/{accountId}/templates/{templateId}/documents/{documentId}/responsive_html_preview")
    Call<Object> responsiveHtmlPostTemplateDocumentResponsiveHtmlPreview(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("templateId") String templateId,
            @Body ResponsiveHtmlPreview envelopeDefinition);

    /**
     * Previews the whole template, without a documentId.
     */
    @POST("v2.1/accounts/{accountId}/templates/{templateId}/responsive_html_preview")
    Call<Object> responsiveHtmlPostTemplateResponsiveHtmlPreview(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId,
            @Body ResponsiveHtmlPreview envelopeDefinition);

    /**
     * resend_envelope is a String query, omitted when null, alongside the ResumeEnvelopesRequest
     * body.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/resume")
    Call<Object> resumeEnvelopesPostResumeEnvelopes(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("resend_envelope") String resendEnvelope,
            @Body ResumeEnvelopesRequest resumeEnvelope);

    /**
     * The GET returns an untyped Object, while the PUT below parses into SealDescription.
     */
    @GET("v2.1/accounts/{accountId}/settings/seal_descriptions")
    Call<Object> sealConfigGetSealDescriptionByAccount(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends SealDescription with PUT and receives the same type back.
     */
    @PUT("v2.1/accounts/{accountId}/settings/seal_descriptions")
    Call<SealDescription> sealConfigPutSealDescriptionByAccount(
            @retrofit2.http.Path("accountId") String accountId,
            @Body SealDescription sealDescription);

    /**
     * Returns SignatureAdoptionConfigs, the same type the PUT below sends.
     */
    @GET("v2.1/accounts/{accountId}/settings/signature_adoption_configurations")
    Call<SignatureAdoptionConfigs> signatureAdoptionConfigsGetSignatureAdoptionConfigs(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends SignatureAdoptionConfigs with PUT and receives the same type back.
     */
    @PUT("v2.1/accounts/{accountId}/settings/signature_adoption_configurations")
    Call<SignatureAdoptionConfigs> signatureAdoptionConfigsPutSignatureAdoptionConfigs(
            @retrofit2.http.Path("accountId") String accountId,
            @Body SignatureAdoptionConfigs signatureAdoptionConfigurations);

    /**
     * Neither signature call has an account segment; the body alone carries the input.
     */
    @POST("v2.1/signature/completesigndocument") Call<Object> signatureCompleteSignDocument(
            @Body CompleteSignDocument completeSignDocument);

    /**
     * Posts SignDocumentSessionInfo to a fixed path and returns an untyped result.
     */
    @POST("v2.1/signature/signdocumentsessioninfo")
    Call<Object> signatureSignDocumentSessionInfo(
            @Body SignDocumentSessionInfo signDocumentSessionInfo);

    /**
     * Deletes one configuration by id and returns Void.
     */
    @DELETE("v2.1/accounts/{accountId}/smart_contracts/configurations/{configurationId}")
    Call<Void> smartContractsDeleteSmartContractConfig(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("configurationId") String configurationId);

    /**
     * Lists the account's smart contract configurations as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/smart_contracts/configurations")
    Call<Object> smartContractsGetSmartContractConfigs(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Lists the available smart contract providers as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/smart_contracts/providers")
    Call<Object> smartContractsGetSmartContractProviders(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Reads one smart contract template by id.
     */
    @GET("v2.1/accounts/{accountId}/smart_contracts/templates/{smartContractTemplateId}")
    Call<Object> smartContractsGetSmartContractTemplate(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("smartContractTemplateId") String smartContractTemplateId);

    /**
     * Lists the account's smart contract templates.
     */
    @GET("v2.1/accounts/{accountId}/smart_contracts/templates")
    Call<Object> smartContractsGetSmartContractTemplates(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Posts the SmartContractOAuth body to the configurations path that the GET above lists.
     */
    @POST("v2.1/accounts/{accountId}/smart_contracts/configurations")
    Call<Object> smartContractsPostSmartContractOAuth(
            @retrofit2.http.Path("accountId") String accountId,
            @Body SmartContractOAuth smartContractOAuth);

    /**
     * Reads the account's system updates as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/system_updates")
    Call<Object> systemUpdateGetSystemUpdate(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * systemUpdateType is a path segment, so the type name is percent-encoded and selects which
     * update is written.
     */
    @PUT("v2.1/accounts/{accountId}/system_updates/{systemUpdateType}")
    Call<SystemUpdate> systemUpdatePutSystemUpdate(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("systemUpdateType") String systemUpdateType,
            @Body SystemUpdate systemUpdate);

    /**
     * Account-level tab delete by tabId, returning Void.
     */
    @DELETE("v2.1/accounts/{accountId}/tabs/{tabId}") Call<Void> tabDeleteTab(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("tabId") String tabId);

    /**
     * Returns one account-level tab parsed into Tab.
     */
    @GET("v2.1/accounts/{accountId}/tabs/{tabId}") Call<Tab> tabGetTab(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("tabId") String tabId);

    /**
     * Replaces the tab named by the path id and returns the server's version.
     */
    @PUT("v2.1/accounts/{accountId}/tabs/{tabId}") Call<Tab> tabPutTab(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("tabId") String tabId, @Body Tab tabDefinition);

    /**
     * The blob is closed unread because of Void.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/tabs_blob")
    Call<Void> tabsBlobGetTabsBlob(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/tabs_blob")
    Call<Void> tabsBlobPutTabsBlob(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * A DELETE with a body through hasBody = true. Arguments put documentId before envelopeId,
     * unlike the URL.
     */
    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/tabs", hasBody = true)
    Call<RecipientTabs> tabsDeleteDocumentTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body RecipientTabs tabs);

    /**
     * The template variant takes TemplateTabs as body but parses the response into RecipientTabs.
     */
    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/templates/{templateId}/documents/{documentId}/tabs", hasBody = true)
    Call<RecipientTabs> tabsDeleteTemplateDocumentTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("templateId") String templateId, @Body TemplateTabs tabs);

    /**
     * documentId precedes envelopeId in the arguments but follows it in the URL.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/suggested_tabs")
    Call<RecipientTabs> tabsGetEnvelopeDocumentSuggestedTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * Envelope-level suggested tabs, parsed into RecipientTabs.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/suggested_tabs")
    Call<RecipientTabs> tabsGetEnvelopeSuggestedTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * The "test" path returns an untyped Object instead of RecipientTabs.
     */
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/suggested_tabs/test")
    Call<Object> tabsGetEnvelopeSuggestedTabsTest(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId);

    /**
     * custom_tab_only is an optional Boolean. When null, the URL has no query.
     */
    @GET("v2.1/accounts/{accountId}/tabs") Call<Object> tabsGetTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @Query("custom_tab_only") Boolean customTabOnly);

    /**
     * documentId precedes templateId in the arguments but follows it in the URL.
     */
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/documents/{documentId}/suggested_tabs")
    Call<RecipientTabs> tabsGetTemplateDocumentSuggestedTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * Template-level suggested tabs, parsed into RecipientTabs.
     */
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/suggested_tabs")
    Call<RecipientTabs> tabsGetTemplateSuggestedTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * The template "test" path returns an untyped Object, as the envelope one does.
     */
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/suggested_tabs/test")
    Call<Object> tabsGetTemplateSuggestedTabsTest(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * Envelope document tabs use RecipientTabs for both body and result. The template calls below
     * send TemplateTabs instead.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/tabs")
    Call<RecipientTabs> tabsPostDocumentTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body RecipientTabs tabs);

    /**
     * Creates an account-level tab from the Tab body.
     */
    @POST("v2.1/accounts/{accountId}/tabs") Call<Tab> tabsPostTab(
            @retrofit2.http.Path("accountId") String accountId, @Body Tab tabDefinition);

    /**
     * Sends TemplateTabs and parses the response into RecipientTabs.
     */
    @POST("v2.1/accounts/{accountId}/templates/{templateId}/documents/{documentId}/tabs")
    Call<RecipientTabs> tabsPostTemplateDocumentTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("templateId") String templateId, @Body TemplateTabs tabs);

    /**
     * PUT on the envelope document tabs path with a RecipientTabs body and result.
     */
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}/tabs")
    Call<RecipientTabs> tabsPutDocumentTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body RecipientTabs tabs);

    /**
     * PUT on the template document tabs path, sending TemplateTabs and receiving RecipientTabs.
     */
    @PUT("v2.1/accounts/{accountId}/templates/{templateId}/documents/{documentId}/tabs")
    Call<RecipientTabs> tabsPutTemplateDocumentTabs(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("documentId") String documentId,
            @retrofit2.http.Path("templateId") String templateId, @Body TemplateTabs tabs);

    /**
     * Removes the shared template from the folder named in the path and returns Void.
     */
    @DELETE("v2.1/accounts/{accountId}/folders/{folderId}/templates/{templateId}")
    Call<Void> templatesDeleteSharedTemplateFromFolder(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("folderId") String folderId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * A PUT with no body; the three ids alone identify the folder and template.
     */
    @PUT("v2.1/accounts/{accountId}/folders/{folderId}/templates/{templateId}")
    Call<Void> templatesPutSharedTemplateIntoFolder(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("folderId") String folderId,
            @retrofit2.http.Path("templateId") String templateId);

    /**
     * Sends Templates and receives the same type on the templates collection path.
     */
    @PUT("v2.1/accounts/{accountId}/templates") Call<Templates> templatesPutTemplates(
            @retrofit2.http.Path("accountId") String accountId, @Body Templates envDef);

    /**
     * Same types as the call above, on the auto_match path.
     */
    @PUT("v2.1/accounts/{accountId}/templates/auto_match")
    Call<Templates> templatesPutTemplatesAutoMatch(
            @retrofit2.http.Path("accountId") String accountId,
            @Body Templates envelopeTemplateDefinitions);

    /**
     * include and owner_user_id are optional strings; each is omitted when null.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/folders/{folderId}")
    Call<Object> userFoldersGetFolderItems(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("folderId") String folderId,
            @retrofit2.http.Path("userId") String userId, @Query("include") String include,
            @Query("owner_user_id") String ownerUserId);

    /**
     * start_position is an Integer here with no paired count. user_filter is a free string.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/folders")
    Call<Object> userFoldersGetUserFolders(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("userId") String userId, @Query("include") String include,
            @Query("owner_user_id") String ownerUserId,
            @Query("start_position") Integer startPosition,
            @Query("user_filter") String userFilter);

    /**
     * Lists the account's validations reports as an untyped result.
     */
    @GET("v2.1/accounts/{accountId}/validations_reports")
    Call<Object> validationsReportsGetValidationsReports(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * DELETE carrying a CorrectViewRequest body, enabled by hasBody = true.
     */
    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/correct", hasBody = true)
    Call<Void> viewsDeleteEnvelopeCorrectView(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body CorrectViewRequest correctViewRequest);

    /**
     * A POST with no body that returns a ViewUrl.
     */
    @POST("v2.1/accounts/{accountId}/views/admin") Call<ViewUrl> viewsPostAccountAdminView(
            @retrofit2.http.Path("accountId") String accountId);

    /**
     * Sends a RecipientPreviewRequest for an envelope and receives a ViewUrl.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/recipient_preview")
    Call<ViewUrl> viewsPostEnvelopeRecipientPreview(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body RecipientPreviewRequest previewRequest);

    /**
     * Sends a RecipientViewRequest to the envelope's views/shared path and receives a ViewUrl.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/shared")
    Call<ViewUrl> viewsPostEnvelopeRecipientSharedView(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @Body RecipientViewRequest recipientViewRequest);

    /**
     * A bodyless POST identified by the three path ids, returning a ViewUrl.
     */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/views/identity_manual_review")
    Call<ViewUrl> viewsPostRecipientManualReviewView(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("envelopeId") String envelopeId,
            @retrofit2.http.Path("recipientId") String recipientId);

    /**
     * Template counterpart of the envelope recipient preview, using the same request type.
     */
    @POST("v2.1/accounts/{accountId}/templates/{templateId}/views/recipient_preview")
    Call<ViewUrl> viewsPostTemplateRecipientPreview(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("templateId") String templateId,
            @Body RecipientPreviewRequest previewRequest);

    /**
     * Arguments run accountId, workspaceFileId, workspaceFolderId, workspaceId, the reverse of the
     * URL nesting. So ("a", "f3", "d2", "w1") requests
     * workspaces/w1/workspace_folders/d2/workspace_files/f3. The file content is closed unread
     * because of Void.
     */
    @GET("v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}/workspace_files/{workspaceFileId}")
    Call<Void> workspaceFileGetWorkspaceFileVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFileId") String workspaceFileId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId,
            @Query("is_download") Boolean isDownload,
            @Query("pdf_version") String pdfVersion);

    /**
     * start_position is a String here, while most calls in this interface use Integer, so the
     * caller formats it. count, dpi, max_height and max_width are optional Integers.
     */
    @GET("v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}/workspace_files/{workspaceFileId}/pages")
    Call<Object> workspaceFilePagesGetWorkspaceFilePagesVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFileId") String workspaceFileId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId, @Query("count") Integer count,
            @Query("dpi") Integer dpi, @Query("max_height") Integer maxHeight,
            @Query("max_width") Integer maxWidth, @Query("start_position") String startPosition);

    /**
     * A POST with no body; only the folder and workspace ids are sent.
     */
    @POST("v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}/workspace_files")
    Call<WorkspaceFile> workspaceFilePostWorkspaceFilesVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId);

    /**
     * A PUT with no body, in the same reversed argument order as the file GET above.
     */
    @PUT("v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}/workspace_files/{workspaceFileId}")
    Call<WorkspaceFile> workspaceFilePutWorkspaceFileVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFileId") String workspaceFileId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId);

    /**
     * DELETE carrying a WorkspaceFolderRequest body, enabled by hasBody = true.
     */
    @HTTP(method = "DELETE", path = "v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}", hasBody = true)
    Call<Void> workspaceFolderDeleteWorkspaceItemsVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId,
            @Body WorkspaceFolderRequest workspaceFolder);

    /**
     * Has four optional Boolean include flags plus count, a String start_position and
     * workspace_user_id. Each one left null is omitted from the query.
     */
    @GET("v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}")
    Call<Object> workspaceFolderGetWorkspaceFolderVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId, @Query("count") Integer count,
            @Query("include_files") Boolean includeFiles,
            @Query("include_sub_folders") Boolean includeSubFolders,
            @Query("include_thumbnails") Boolean includeThumbnails,
            @Query("include_user_detail") Boolean includeUserDetail,
            @Query("start_position") String startPosition,
            @Query("workspace_user_id") String workspaceUserId);

    /**
     * Posts a WorkspaceFile body and returns the same type.
     */
    @POST("v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}")
    Call<WorkspaceFile> workspaceFolderPostWorkspaceFolderVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId,
            @Body WorkspaceFile workspaceFile);

    /**
     * Sends and returns WorkspaceFolderRequest on the same folder path that the GET and DELETE
     * above use.
     */
    @PUT("v2.1/accounts/{accountId}/workspaces/{workspaceId}/workspace_folders/{workspaceFolderId}")
    Call<WorkspaceFolderRequest> workspaceFolderPutWorkspaceFolderVDEV(
            @retrofit2.http.Path("accountId") String accountId,
            @retrofit2.http.Path("workspaceFolderId") String workspaceFolderId,
            @retrofit2.http.Path("workspaceId") String workspaceId,
            @Body WorkspaceFolderRequest workspaceFolder);

}
