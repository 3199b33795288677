package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.rest.api.UserSignatureApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import api.model.e8
import io.reactivex.Single
import okhttp3.ResponseBody
import java.util.UUID

class UserSignatureService : DSMSwaggerClientService() {

    private val TAG = UserSignatureService::class.java.simpleName

    /* ****************************************************************************
     * Override methods
     **************************************************************************** */

    override fun getSwaggerClientAuthenticationHeader(): Pair<String, String> {
        return AuthUtils.getAuthenticationHeader()
    }

    /**
     * include_chrome is always true, so the caller cannot request the image without chrome.
     */
    fun getUserSignatureImage(
        accountId: String,
        userId: String,
        imageType: String,
        signatureId: String,
    ): Single<ResponseBody> {
        // Each request gets its own id, which is passed to both wrapSingle and the API client.
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getUserSignatureApi(requestId).userSignaturesGetUserSignatureImage(
                accountId = accountId,
                imageType = imageType,
                signatureId = signatureId,
                userId = userId,
                include_chrome = true
            )
        }
    }

    fun getUserSignatures(
        accountId: String,
        userId: String
    ): Single<e8> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            // stampType is fixed to "signature", so only signature entries are requested.
            getUserSignatureApi(requestId).userSignaturesGetUserSignatures(
                accountId = accountId,
                userId = userId,
                stampType = "signature"
            )
        }
    }

    /* ****************************************************************************
     * Private methods
     **************************************************************************** */

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    /**
     * A new client is created per call so it carries that call's requestId.
     */
    private fun getUserSignatureApi(requestId: String): UserSignatureApi {
        return createSwaggerApiClient(requestId).createService(UserSignatureApi::class.java)
    }
}
