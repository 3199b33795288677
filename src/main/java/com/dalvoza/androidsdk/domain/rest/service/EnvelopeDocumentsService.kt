package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeDocumentsApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import okhttp3.ResponseBody
import io.reactivex.Single
import java.util.UUID

/**
 * The Envelope Documents API deals with the documents in an envelope.
 */
class EnvelopeDocumentsService : DSMRetrofitService() {
    private val TAG = EnvelopeDocumentsService::class.java.simpleName

    // Retrofit API, created on first use
    private val envelopeDocumentsApi: EnvelopeDocumentsApi by lazy {
        // Lazy, so getRestRetrofit() runs on first access, not while the service is being
        // constructed.
        initializeEnvelopeDocumentsApi()
    }

    /**
     * Returns the same instance the request methods use, creating it if it has not been accessed
     * yet.
     */
    internal fun getEnvelopeDocumentsApi(): EnvelopeDocumentsApi {
        return envelopeDocumentsApi
    }

    private fun initializeEnvelopeDocumentsApi(): EnvelopeDocumentsApi {
        return getRestRetrofit().create(EnvelopeDocumentsApi::class.java)
    }

    /**
     * Returns all envelope documents
     * @param accountId: String -> The external account number (int) or account ID Guid.
     * @param envelopeId: String -> The envelope ID.
     * @return the combined document as a ResponseBody
     */
    @Throws(DSMCoreException::class)
    fun getEnvelopeCombinedDocument(accountId: String, envelopeId: String): Single<ResponseBody> {
        val context = DSMCore.getInstance().context
        // A new ID for each call; the same ID goes into the headers and to wrapSingle, so both
        // refer to one request.
        val requestId = UUID.randomUUID().toString()
        val commonApiHeaders = DSMUtils.getCommonApiHeaders(context, requestId)
        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        // Replaces any Content-Type that the common headers carry with application/octet-stream.
        commonApiHeaders["Content-Type"] =
            "application/octet-stream"
        // Added after the common headers, so an existing entry under the key from c() is replaced
        // by the value from d().
        commonApiHeaders[authenticationHeader.c()] = authenticationHeader.d()

        return wrapSingle(TAG, requestId) {
            envelopeDocumentsApi
                .getEnvelopeCombinedDocument(
                    commonApiHeaders,
                    accountId,
                    envelopeId
                )
        }
    }

    /**
     * Returns selected document
     * @param accountId String -> The external account number (int) or account ID Guid.
     * @param envelopeId String -> The envelope ID.
     * @param documentId String -> The document ID.
     * @return the document as a ResponseBody
     */
    @Throws(DSMCoreException::class)
    fun getEnvelopeDocument(
        accountId: String,
        envelopeId: String,
        documentId: String
    ): Single<ResponseBody> {
        val context = DSMCore.getInstance().context
        // Same header setup as getEnvelopeCombinedDocument; keep the two in step when headers
        // change.
        val requestId = UUID.randomUUID().toString()
        val commonApiHeaders = DSMUtils.getCommonApiHeaders(context, requestId)
        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        commonApiHeaders["Content-Type"] =
            "application/octet-stream"
        commonApiHeaders[authenticationHeader.c()] = authenticationHeader.d()

        return wrapSingle(TAG, requestId) {
            envelopeDocumentsApi
                .getEnvelopeDocument(
                    commonApiHeaders,
                    accountId,
                    envelopeId,
                    documentId
                )
        }
    }


    /**
     * Verifies access token
     * @return whether the access token or API password is valid
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }
}
