package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.esign.api.EnvelopesApi
import kotlin.Pair
import api.model.c8_2
import api.model.e1_2
import api.model.f2_2
import api.model.g7_2
import io.reactivex.Single
import java.util.UUID

/**
 * Public service for envelopes
 */
class EnvelopeService : DSMSwaggerClientService() {

    private val TAG = EnvelopeService::class.java.simpleName

    private val LANGUAGE_CODE_ENGLISH = "en"

    /**
     * Called once per request, so each client is built with that request's ID rather than shared
     * between calls.
     */
    private fun getEnvelopesApi(requestId: String): EnvelopesApi =
        createSwaggerApiClient(requestId).createService(EnvelopesApi::class.java)

    /**
     * Get Envelope by ID or GUID
     *
     * @param accountId the external account number (int) or account ID Guid
     * @param envelopeId the envelope ID
     * @param filter selects which parts of the envelope to include
     *
     * @return a single that wraps an envelope object
     */
    fun getEnvelope(
        accountId: String,
        envelopeId: String,
        filter: EnvelopeFilter?
    ): Single<f2_2> {

        // Stays empty when filter is null or selects nothing, and is still passed to the call as
        // is.
        var include = ""
        if (filter != null) {
            val list = mutableListOf<String>()
            if (filter.includeDocuments) list += "documents"
            if (filter.includeRecipients) list += "recipients"
            if (filter.includeTabs) list += "tabs"
            if (filter.includeCustomFields) list += "custom_fields"

            // Joins the selected parts with commas and no trailing comma, in the fixed order
            // above. For example, documents and tabs selected gives "documents,tabs", and all four
            // give "documents,recipients,tabs,custom_fields".
            for (i in list.indices) {
                include += if (i == list.size - 1) {
                    list[i]
                } else "${list[i]},"
            }
        }

        // The same ID is passed to the client and to wrapSingle, so the request and its handling
        // share one identifier.
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId).envelopesGetEnvelope(
                accountId, envelopeId, false, include
            )
        }
    }

    /**
     * Gets information about the recipient consumer disclosure.
     *
     * @param accountId the external account number (int) or account ID Guid
     * @param envelopeId the envelope ID
     * @param recipientId the recipient id
     *
     * @return a single that wraps the consumer disclosure
     */
    fun getRecipientConsumerDisclosure(
        accountId: String,
        envelopeId: String,
        recipientId: String
    ): Single<e1_2> {
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) {
            // The disclosure is always requested in English, whatever the device language.
            getEnvelopesApi(requestId).consumerDisclosureGetConsumerDisclosureEnvelopeIdRecipientId(
                accountId, envelopeId, recipientId, LANGUAGE_CODE_ENGLISH
            )
        }
    }

    /**
     * Gets recipient signature information
     *
     * @param accountId the external account number (int) or account ID Guid
     * @param envelopeId the envelope ID
     * @param recipientId the recipient id
     *
     * @return a single that wraps the recipient signature
     */
    fun getRecipientSignature(
        accountId: String,
        envelopeId: String,
        recipientId: String
    ): Single<c8_2> {
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId).recipientsGetRecipientSignature(
                accountId, envelopeId, recipientId
            )
        }
    }

    /**
     * Gets a list of tabs for the recipient you are getting the tabs for
     *
     * @param accountId the external account number (int) or account ID Guid
     * @param envelopeId the envelope ID
     * @param recipientId the recipient id
     *
     * @return a single that wraps the recipient tabs
     */
    fun getRecipientTabs(
        accountId: String,
        envelopeId: String,
        recipientId: String
    ): Single<g7_2> {
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) {
            // Both flags are fixed here, so every caller gets the same tab query for a recipient.
            getEnvelopesApi(requestId).recipientsGetRecipientTabs(
                accountId, envelopeId, recipientId, true, false
            )
        }
    }

    /**
     * Gets the authentication header
     */
    override fun getSwaggerClientAuthenticationHeader(): Pair<String, String> {
        return AuthUtils.getAuthenticationHeader()
    }

    /**
     * Verifies access token
     * @return whether the access token or API password is valid
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }
}
