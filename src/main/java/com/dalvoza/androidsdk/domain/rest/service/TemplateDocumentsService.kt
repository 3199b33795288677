/*
 * Fetches a template's documents as raw binary bodies through a Retrofit interface. Each public
 * method creates a fresh request id, builds the common headers for that id, adds a binary content
 * type and the authentication header, then hands the API call to wrapSingle together with the
 * class tag and that same id. The Retrofit interface is built from the inherited restRetrofit on
 * first use and shared by every call after that.
 */
package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.TemplateDocumentsApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import io.reactivex.Single
import okhttp3.ResponseBody
import java.util.UUID

class TemplateDocumentsService: DSMRetrofitService() {

    companion object {
        private val TAG = TemplateDocumentsService::class.java.simpleName
    }

    /**
     * Kotlin's default lazy mode is synchronized, so initialize() runs once, on the first access
     * from any thread, and every later call reuses the same instance.
     */
    internal val templateDocumentsApi: TemplateDocumentsApi by lazy {
        initialize()
    }

    @Throws(DSMCoreException::class)
    fun getTemplateCombinedDocument(
        accountId: String,
        templateId: String
    ): Single<ResponseBody> {
        // One id per call, so the headers and wrapSingle carry the same value for this request.
        val requestId = UUID.randomUUID().toString()
        val context = DSMCore.getInstance().context

        val headers = DSMUtils.getCommonApiHeaders(context, requestId)
        // The authentication header's name is only known at runtime, so it is destructured from
        // the returned pair.
        val (key, value) = AuthUtils.getAuthenticationHeader()
        headers["Content-Type"] = "application/octet-stream"
        // Assigned last, so it replaces any entry of the same name that came from the common
        // headers.
        headers[key] = value

        return wrapSingle(TAG, requestId) {
            templateDocumentsApi.getTemplateCombinedDocument(
                headersMap = headers,
                accountId = accountId,
                templateId = templateId
            )
        }
    }

    @Throws(DSMCoreException::class)
    fun getTemplateDocument(
        accountId: String,
        templateId: String,
        documentId: String,
    ): Single<ResponseBody> {
        // Same request-id and header steps as getTemplateCombinedDocument, with documentId added
        // to the path.
        val requestId = UUID.randomUUID().toString()
        val context = DSMCore.getInstance().context

        val headers = DSMUtils.getCommonApiHeaders(context, requestId)
        val (key, value) = AuthUtils.getAuthenticationHeader()
        headers["Content-Type"] = "application/octet-stream"
        headers[key] = value

        return wrapSingle(TAG, requestId) {
            templateDocumentsApi.getTemplateDocument(
                headersMap = headers,
                accountId = accountId,
                templateId = templateId,
                documentId = documentId
            )
        }
    }

    /* ****************************************************************************
     * Private methods
     **************************************************************************** */

    private fun initialize(): TemplateDocumentsApi =
        restRetrofit.create(TemplateDocumentsApi::class.java)

    /* ****************************************************************************
   * Override methods
   **************************************************************************** */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        // Delegates to AuthUtils; this class adds no check of its own.
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

}
