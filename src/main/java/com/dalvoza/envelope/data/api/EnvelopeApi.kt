/*
 * Declares Retrofit suspend calls for one envelope under an account: the envelope itself, its
 * recipients and their tabs, its documents, its custom fields and its edit lock, plus the
 * account's custom fields. Each call builds its path from accountId and envelopeId, and some calls
 * also use a recipient or document id. Most calls also merge a caller-supplied header map into the
 * request. The generated implementation decodes the reply into the declared model. Calls with no
 * return type only signal completion, and for every call a non-2xx reply surfaces as
 * retrofit2.HttpException.
 */
package com.dalvoza.envelope.data.api

import app.network.annotations.CacheDuration
import com.dalvoza.envelope.domain.models.DocumentDeleteModel
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsAPIResponse
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.EnvelopeDocumentsModel
import com.dalvoza.envelope.domain.models.EnvelopeLockRequestModel
import com.dalvoza.envelope.domain.models.EnvelopeLockResponseModel
import com.dalvoza.envelope.domain.models.EnvelopeModel
import com.dalvoza.envelope.domain.models.EnvelopeRecipientsModel
import com.dalvoza.envelope.domain.models.TabModel
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Streaming
import java.util.concurrent.TimeUnit

/**
 * Api for envelope
 */
interface EnvelopeApi {
    /**
     * Every path parameter here uses encoded = true, so Retrofit inserts the value as-is without
     * percent-encoding; callers must pass ids that are already URL-safe, because a slash or '?' in
     * an id would change the request target. This overload adds the include query value.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}")
    suspend fun getEnvelope(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @Query("include") include: String,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeModel

    /**
     * Same endpoint as the overload above, but no include parameter is sent at all; Kotlin
     * overloading keeps both under one name.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}")
    suspend fun getEnvelope(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeModel

    /**
     * 30000 ms in CacheDuration is 30 seconds; its effect depends on whatever reads that
     * annotation. The call returns Unit, so success is only the absence of an exception.
     */
    @PUT("accounts/{accountId}/envelopes/{envelopeId}")
    @CacheDuration(duration = 30000, unit = TimeUnit.MILLISECONDS)
    suspend fun updateEnvelope(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body envelope: EnvelopeModel,
        @HeaderMap headers: Map<String, String>
    )

    /**
     * Targets the same PUT path as updateEnvelope, but it has no header map and no CacheDuration,
     * so no per-call headers are added.
     */
    @PUT("accounts/{accountId}/envelopes/{envelopeId}")
    suspend fun createEnvelope(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body envelope: EnvelopeModel
    )

    /**
     * The three Boolean flags are non-null, so all three are always sent, each written as the
     * query value "true" or "false".
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/recipients")
    suspend fun getRecipients(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @Query("include_tabs") includeTabs: Boolean,
        @Query("include_anchor_tab_locations") includeAnchorTabLocations: Boolean,
        @Query("include_extended") includeExtended: Boolean,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeRecipientsModel

    /**
     * updateRecipients PUTs and addRecipient POSTs the same EnvelopeRecipientsModel shape to the
     * same recipients collection path.
     */
    @PUT("accounts/{accountId}/envelopes/{envelopeId}/recipients")
    suspend fun updateRecipients(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body envelopeRecipients: EnvelopeRecipientsModel,
        @HeaderMap headers: Map<String, String>
    )

    @POST("accounts/{accountId}/envelopes/{envelopeId}/recipients")
    suspend fun addRecipient(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body recipients: EnvelopeRecipientsModel,
        @HeaderMap headers: Map<String, String>
    )

    /**
     * recipientId is also inserted unencoded, so it must be as path-safe as the other ids.
     */
    @DELETE("accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}")
    suspend fun deleteRecipient(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Path("recipientId", encoded = true) recipientId: String,
        @HeaderMap headers: Map<String, String>
    )

    @PUT("accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}")
    suspend fun putDocument(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Path("documentId", encoded = true) documentId: String,
        @HeaderMap headers: Map<String, String>
    )

    /**
     * The fixed documents_by_userId=true query is written into the path template, so every request
     * carries it in addition to anything Retrofit appends.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/documents?documents_by_userId=true")
    suspend fun getDocumentByUserId(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeDocumentsModel

    @HTTP(
        method = "DELETE",
        path = "accounts/{accountId}/envelopes/{envelopeId}/documents",
        hasBody = true
    )
    suspend fun deleteDocument(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body documentIds: DocumentDeleteModel,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeModel

    @GET("accounts/{accountId}/envelopes/{envelopeId}/documents/combined?certificate=false&watermark=false")
    @Streaming
    suspend fun getCombinedDocument(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String
    ): ResponseBody

    @GET("accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}")
    suspend fun getDocumentById(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Path("documentId", encoded = true) documentId: String
    ): ResponseBody

    /**
     * Same documents path as getDocumentByUserId, but without the fixed documents_by_userId flag
     * and without per-call headers.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/documents")
    suspend fun getAllDocumentsLite(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String
    ): EnvelopeDocumentsModel

    /**
     * dpi is sent as an integer query value. The reply is decoded as a map from string keys to
     * lists of TabModel.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/suggested_tabs")
    suspend fun getEnvelopeMelviRexTabs(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @HeaderMap headers: Map<String, String>,
        @Query("dpi") dpi : Int,
    ): Map<String, List<TabModel>>

    /**
     * Account-wide custom fields: only accountId is in the path and no headers are added. It
     * shares EnvelopeCustomFieldsAPIResponse with the per-envelope custom field calls below.
     */
    @GET("accounts/{accountId}/custom_fields")
    suspend fun getAccountCustomFields(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String
    ): EnvelopeCustomFieldsAPIResponse

    /**
     * All four lock calls target the same lock path and return EnvelopeLockResponseModel. Create
     * and get send no per-call headers, while update and delete take a header map.
     */
    @POST("accounts/{accountId}/envelopes/{envelopeId}/lock")
    suspend fun createEnvelopeLock(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body env_lock_request: EnvelopeLockRequestModel
    ): EnvelopeLockResponseModel

    @GET("accounts/{accountId}/envelopes/{envelopeId}/lock")
    suspend fun getEnvelopeLock(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String
    ): EnvelopeLockResponseModel

    @PUT("accounts/{accountId}/envelopes/{envelopeId}/lock")
    suspend fun updateEnvelopeLock(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Body env_lock_request: EnvelopeLockRequestModel
    ): EnvelopeLockResponseModel

    /**
     * saveChanges becomes the save_changes query value "true" or "false" on this DELETE.
     */
    @DELETE("accounts/{accountId}/envelopes/{envelopeId}/lock")
    suspend fun deleteEnvelopeLock(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @Query("save_changes") saveChanges: Boolean,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeLockResponseModel

    /**
     * GET, POST, PUT and DELETE on the envelope's custom_fields path all return
     * EnvelopeCustomFieldsAPIResponse, and the three writes send an EnvelopeCustomFieldsModel as
     * the body.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/custom_fields")
    suspend fun getEnvelopeCustomFields(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeCustomFieldsAPIResponse

    @POST("accounts/{accountId}/envelopes/{envelopeId}/custom_fields")
    suspend fun createEnvelopeCustomFields(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body customFields: EnvelopeCustomFieldsModel,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeCustomFieldsAPIResponse

    @PUT("accounts/{accountId}/envelopes/{envelopeId}/custom_fields")
    suspend fun updateEnvelopeCustomFields(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body customFields: EnvelopeCustomFieldsModel,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeCustomFieldsAPIResponse

    @HTTP(
        method = "DELETE",
        path = "accounts/{accountId}/envelopes/{envelopeId}/custom_fields",
        hasBody = true
    )
    suspend fun deleteEnvelopeCustomFields(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("envelopeId", encoded = true) envelopeId: String,
        @retrofit2.http.Body customFields: EnvelopeCustomFieldsModel,
        @HeaderMap headers: Map<String, String>
    ): EnvelopeCustomFieldsAPIResponse

    /**
     * The leading slash makes this path absolute, so Retrofit resolves it against the host root
     * and drops any path part of the base URL. Every other path in this interface is relative.
     */
    @HTTP(
        method = "DELETE",
        path = "/restapi/v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/tabs",
        hasBody = true
    )
    suspend fun deleteRecipientTabs(
        @retrofit2.http.Path(value = "accountId", encoded = true)
        accountId: String,
        @retrofit2.http.Path(value = "envelopeId", encoded = true)
        envelopeId: String,
        @retrofit2.http.Path(value = "recipientId", encoded = true)
        recipientId: String,
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Body envelopeRecipients: EnvelopeRecipientsModel?
    )
}
